package com.meituan.msi.mapi;

import com.google.gson.JsonElement;
import com.meituan.msi.annotations.MsiSupport;
import java.util.List;

/**
 * A mapi request: url or model name (bin), method, params, cache and signing.
 */
@MsiSupport
public class MapiParam {
    public String url;
    public String bin;
    public String method;
    public JsonElement params;
    public JsonElement headers;
    public int cacheType;
    public boolean failOver;
    public boolean fabricate;
    public boolean signature;
    public int timeout;
    public Mt _mt;

    /**
     * Swimlane tags and the common parameters to add.
     */
    @MsiSupport
    public static class Mt {
        public JsonElement colorTags;
        public List<String> commonParamsKeys;
    }
}
