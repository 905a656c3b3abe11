/*
 * Wraps a mutable Gson JsonObject used to build and read parameters. An instance is created empty
 * or from a JSON string, filled with non-empty strings, and read back by key, as a flat string
 * map, or as JSON text. Parsing falls back to an empty object, so data is never null.
 */
package com.meituan.android.paybase.utils;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * {@link JsonObject} 类功能的封装。
 * </p>
 */
public final class JsonParams {

    private final JsonObject data;

    private JsonParams() {
        this.data = new JsonObject();
    }

    private JsonParams(String jsonString) {
        // A malformed, null or empty string leaves data as an empty object; the parse error is
        // discarded without being logged.
        this.data = TryUtils.tryRunNonNull(
            JsonObjectParser.create(jsonString),
            new JsonObject()
        ).getValue();
    }

    public static JsonParams create() {
        return new JsonParams();
    }

    public static JsonParams fromJson(String json) {
        return new JsonParams(json);
    }

    public final JsonParams putIfNotEmpty(String key, final String value) {
        if (!TextUtils.isEmpty(value)) {
            // An existing key is overwritten, while a null or empty value leaves any earlier value
            // in place.
            data.addProperty(key, value);
        }
        return this;
    }

    public final String getString(final String key) {
        JsonElement value = data.get(key);
        // Numbers and booleans come back as text (3 gives "3"); objects, arrays, JsonNull and
        // missing keys give "".
        return value instanceof JsonPrimitive ? value.getAsString() : "";
    }

    public final boolean isRefreshPage() {
        JsonElement value = data.get("refresh_page");
        // Only a JSON boolean true counts; the string "true" gives false.
        return value instanceof JsonPrimitive &&
            ((JsonPrimitive) value).isBoolean() &&
            value.getAsBoolean();
    }

    /**
     * 将参数转换为 Map<String, String> 对象：
     * JsonObject 和 JsonArray 转为 Json 字符串，null 和 JsonNull 跳过。
     */
    public final HashMap<String, String> toMap() {
        HashMap<String, String> result = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : data.entrySet()) {

            String key = entry.getKey();
            JsonElement value = entry.getValue();

            if (value == null || value instanceof JsonNull) {
                continue;
            }
            if (value instanceof JsonObject || value instanceof JsonArray) {
                // Nested values become compact JSON text; for example {"a":1} is stored as the
                // string {"a":1}.
                result.put(key, value.toString());
            } else if (value instanceof JsonPrimitive) {
                result.put(key, value.getAsString());
            }
        }
        return result;
    }

    public final String toJsonString() {
        // An empty object gives "" rather than "{}".
        return CollectionUtils.isCollectionEmpty(data.entrySet()) ? "" : data.toString();
    }
}
