package com.sankuai.meituan.kernel.net.msi.sse;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Arguments of SseTask.start: url, method (GET by default), headers, body data, query params and
 * the caller's _mt options.
 */
public class SseConnectParam {
    public String url;
    public String method;
    public Map<String, String> header;
    public JsonElement data;
    public JsonObject param;
    public JsonObject _mt;
}
