package com.meituan.android.common.kitefly;

import android.content.Context;

/**
 * The application context that the log SDK runs with, set by BabelLogger.init.
 */
public final class AppContext {
    private static volatile Context context;

    private AppContext() {
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context ctx) {
        if (ctx != null) context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }
}
