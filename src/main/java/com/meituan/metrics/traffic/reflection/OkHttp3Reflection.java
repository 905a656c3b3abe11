package com.meituan.metrics.traffic.reflection;

import okhttp3.OkHttpClient;

/**
 * Installs the traffic hook on an OkHttp client builder.
 */
public final class OkHttp3Reflection {
    private OkHttp3Reflection() {
    }

    public static void install(OkHttpClient.Builder builder) {
        if (builder != null) OkHttpTrafficHook.hookBuilder(builder);
    }
}
