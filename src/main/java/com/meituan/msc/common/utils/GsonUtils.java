/*
 * Shares one lenient Gson instance and a parse helper that never returns null.
 */
package com.meituan.msc.common.utils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

public final class GsonUtils {
    public static final Gson GSON;

    @NonNull
    public static <T> T fromJson(String json, Class<T> clazz) throws JsonSyntaxException {
        T result = GSON.fromJson(json, clazz);
        if (result == null) {
            throw new JsonSyntaxException("result should not be null");
        }

        return result;
    }

    static {
        GSON = new GsonBuilder()
                .setLenient()
                .create();
    }
}
