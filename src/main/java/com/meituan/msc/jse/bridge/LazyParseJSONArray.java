/*
 * Holds a bridge call's JSON arguments as raw text and parses them once, under the instance lock,
 * on the first get.
 */
package com.meituan.msc.jse.bridge;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 桥调用的参数：保留原始 JSON 文本，第一次取用时才解析。
 */
public class LazyParseJSONArray {
    private final String json;
    private JSONArray parsed;

    public LazyParseJSONArray(String json) {
        this.json = json;
    }

    public synchronized JSONArray get() throws JSONException {
        if (parsed == null) {
            // Null or empty text yields an empty array; a parse error throws and leaves parsed
            // null, so the next call tries again.
            parsed = json == null || json.isEmpty() ? new JSONArray() : new JSONArray(json);
        }
        return parsed;
    }

    public String getRaw() {
        return json;
    }

    @Override
    public String toString() {
        return json;
    }
}
