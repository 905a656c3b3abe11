/*
 * Holds one shared Gson built with HTML escaping off, so characters such as < and = are written as
 * they are.
 */
package com.meituan.android.recce.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 共用的 Gson
 */
public final class GsonProvider {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private GsonProvider() {
    }

    public static Gson getGson() {
        return GSON;
    }
}
