package com.meituan.android.common.metricx.helpers;

import android.content.Context;

/**
 * The application context of the metrics SDKs, set by the first SDK that starts.
 */
public final class ContextHolder {
    private static final ContextHolder INSTANCE = new ContextHolder();
    private volatile Context context;

    private ContextHolder() {
    }

    public static ContextHolder getInstance() {
        return INSTANCE;
    }

    public void init(Context ctx) {
        if (ctx == null || context != null) return;
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public Context getContext() {
        return context;
    }
}
