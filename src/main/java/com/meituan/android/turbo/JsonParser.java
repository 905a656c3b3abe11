/*
 * Converts between JSON text and Java objects through one shared Gson instance. fromJson turns
 * every failure into a checked JsonParseException, and toJson returns Gson's text as it is.
 */
package com.meituan.android.turbo;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.android.turbo.exceptions.JsonParseException;

import java.lang.reflect.Type;

/**
 * Reads and writes JSON for typed beans and collections.
 */
public final class JsonParser {
    private static final Gson GSON = new Gson();

    /**
     * An empty or unreadable text throws JsonParseException.
     */
    public static <T> T fromJson(Type type, String json) throws JsonParseException {
        if (TextUtils.isEmpty(json)) {
            throw new JsonParseException("empty json");
        }
        try {
            T result = GSON.fromJson(json, type);
            if (result == null) {
                throw new JsonParseException("no value in json");
            }
            return result;
        } catch (RuntimeException e) {
            throw new JsonParseException("cannot read json as " + type, e);
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    private JsonParser() {
    }
}
