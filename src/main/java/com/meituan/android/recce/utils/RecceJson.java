/*
 * Builds a Gson JsonObject through put overloads for strings, numbers, booleans and nested
 * elements; each put returns the builder, so calls can be chained.
 */
package com.meituan.android.recce.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * 组装 JSON 对象
 */
public final class RecceJson {
    private RecceJson() {
    }

    public static final class JsonObjectBuilder {
        private final JsonObject object = new JsonObject();

        public JsonObjectBuilder put(String key, String value) {
            // Putting an existing key replaces its earlier value; a null value is stored as JSON
            // null.
            object.addProperty(key, value);
            return this;
        }

        public JsonObjectBuilder put(String key, Number value) {
            object.addProperty(key, value);
            return this;
        }

        public JsonObjectBuilder put(String key, Boolean value) {
            object.addProperty(key, value);
            return this;
        }

        public JsonObjectBuilder put(String key, JsonElement value) {
            object.add(key, value);
            return this;
        }

        public JsonObject build() {
            // Returns the builder's own object, not a copy, so later puts on the builder also
            // change the returned object.
            return object;
        }
    }
}
