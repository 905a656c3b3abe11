package com.meituan.android.neohybrid.protocol.utils;

import com.google.gson.Gson;

/**
 * The container's shared Gson under the names its protocol classes use; the same instance as
 * {@link com.meituan.android.neohybrid.util.gson.GsonProvider}.
 */
public final class GsonProvider {

    private GsonProvider() {
    }

    public static Gson get() {
        return com.meituan.android.neohybrid.util.gson.GsonProvider.getGson();
    }

    public static Gson getGson() {
        return get();
    }
}
