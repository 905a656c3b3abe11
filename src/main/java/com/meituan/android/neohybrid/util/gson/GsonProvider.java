package com.meituan.android.neohybrid.util.gson;

import com.google.gson.Gson;

/**
 * The one Gson instance shared by the hybrid container and its bridges.
 */
public final class GsonProvider {

    private static final Gson GSON = new Gson();

    private GsonProvider() {
    }

    public static Gson getGson() {
        return GSON;
    }
}
