/*
 * Converts values to JSON through one shared Gson instance, and to org.json arrays by way of the
 * Gson tree's text.
 */
package com.meituan.msc.modules.manager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 原生值与 JSON 的转换（经 Gson）
 */
public final class JsonConverter {
    private static final JsonConverter INSTANCE = new JsonConverter();
    private static final Gson GSON = new Gson();

    public static JsonConverter getInstance() {
        return INSTANCE;
    }

    /** 任意值转成 JSON（字符串按 JSON 字符串处理） */
    public static JsonElement toJson(Object value) {
        // Gson's toJsonTree returns JsonNull for null instead of throwing.
        return GSON.toJsonTree(value);
    }

    /** 转成 JSON 数组：数组与集合逐项转换，单个值包成一项 */
    public JSONArray toJsonArray(Object value) {
        // Example: a List of 1 and 2 gives [1,2], the string "a" gives ["a"], and null gives
        // [null].
        JsonElement element = toJson(value);
        JsonArray array;
        if (element.isJsonArray()) {
            array = element.getAsJsonArray();
        } else {
            array = new JsonArray();
            array.add(element);
        }
        try {
            return new JSONArray(array.toString());
        } catch (JSONException e) {
            // Returns an empty array if org.json cannot parse the text.
            return new JSONArray();
        }
    }
}
