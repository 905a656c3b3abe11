package com.meituan.msc.lib.interfaces.requestprefetch;

import com.google.gson.JsonElement;
import java.util.Map;

public class PrefetchRequest {
    public void getUrl() {
    }

    public void getMethod() {
    }

    public JsonElement getBody() {
        return null;
    }

    public Map<String, String> getHeaders() {
        return null;
    }
}
