package com.meituan.android.paybase.utils;

import com.google.gson.Gson;

/**
 * The pay Gson instances under another name; see {@link GsonUtils}.
 */
public final class GsonProvider {

    private GsonProvider() {
    }

    public static Gson getFixedNumberGson() {
        return GsonUtils.getFixedNumberGson();
    }
}
