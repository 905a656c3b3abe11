package com.meituan.android.paykeqing.serialize;

import com.google.gson.Gson;

/**
 * The JSON form of the cached config contents.
 */
public final class JsonSerializer2 {
    private static final Gson GSON = new Gson();

    private JsonSerializer2() {
    }

    public static Gson getSerializer() {
        return GSON;
    }
}
