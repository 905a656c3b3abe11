/*
 * Converts bridge values to JSON text through one shared Gson instance, which is also exposed for
 * other conversions.
 */
package com.meituan.msc.jse.bridge;

import com.google.gson.Gson;

/**
 * 桥上的值与 JSON 文本的转换
 */
public final class ConversionUtil {
    private static final Gson GSON = new Gson();

    private ConversionUtil() {
    }

    public static Gson getGson() {
        return GSON;
    }

    public static String toJsonString(Object value) {
        return GSON.toJson(value);
    }
}
