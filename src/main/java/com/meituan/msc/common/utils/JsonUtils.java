/*
 * Serializes a string-keyed map to JSON text through org.json's JSONObject.
 */
package com.meituan.msc.common.utils;

import org.json.JSONObject;

import java.util.Map;

/**
 * Map 转 JSON 文本
 */
public final class JsonUtils {
    private JsonUtils() {
    }

    public static String toJson(Map<String, Object> map) {
        return new JSONObject(map).toString();
    }
}
