/*
 * Turns any object into JSON text with one Gson instance that every call shares.
 */
package com.meituan.met.mercury.load.utils;

import com.google.gson.Gson;

public final class JsonUtils {

    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
