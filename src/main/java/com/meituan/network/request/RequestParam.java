package com.meituan.network.request;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Arguments of the MSI "request" API.
 */
public class RequestParam {
    public String url;
    public String method;
    public Map<String, String> header;
    public JsonElement data;
    /** "json" (default) or "text". */
    public String dataType;
    /** Timeout in ms; 0 keeps the default. */
    public int timeout;
    public JsonObject _mt;
}
