/*
 * Wraps a JSON string as a deferred TryUtils supplier, so that parsing happens, and can fail,
 * inside a TryUtils call instead of at construction.
 */
package com.meituan.android.paybase.utils;

import com.google.gson.JsonObject;

/**
 *
 * 用于将字符串转换为 {@link JsonObject} 类的对象的内部类。
 *
 */
final class JsonObjectParser implements TryUtils.ThrowingSupplier<JsonObject> {
    private final String json;

    private JsonObjectParser(String json) {
        this.json = json;
    }

    public static TryUtils.ThrowingSupplier<JsonObject> create(String json) {
        return new JsonObjectParser(json);
    }

    @Override
    public final JsonObject run() {
        // Gson returns null for a null or empty string; JsonParams replaces that null with an
        // empty object.
        return GsonUtils.getFixedNumberGson().fromJson(json, JsonObject.class);
    }
}
