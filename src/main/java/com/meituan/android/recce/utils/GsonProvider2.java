package com.meituan.android.recce.utils;

import com.google.gson.Gson;

/**
 * 共用的 Gson（与 {@link GsonProvider} 同一实例）
 */
public final class GsonProvider2 {
    private GsonProvider2() {
    }

    public static Gson getGson() {
        return GsonProvider.getGson();
    }
}
