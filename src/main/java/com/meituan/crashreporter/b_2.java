package com.meituan.crashreporter;

import android.content.Context;

/**
 * Obfuscated short names of {@link CrashReporter}: d() is getInstance, e(...) is init.
 */
public final class b_2 {
    private static final b_2 INSTANCE = new b_2();

    private b_2() {
    }

    public static b_2 d() {
        return INSTANCE;
    }

    public CrashReporter e(Context context, CrashReporterConfig config) {
        return CrashReporter.getInstance().init(context, config);
    }
}
