package com.meituan.android.cipstorage;

import android.content.Context;

import com.meituan.android.cipstorage.utils.LoggerProvider;

/**
 * Process-wide defaults of the storage center: the application context (set by the first
 * {@link CIPStorageCenter#instance} call that has one) and the default background strategy.
 */
final class CipConfig {
    static volatile Context APP_CONTEXT;
    static volatile Context context;
    static volatile boolean safeMode;

    static final boolean DEFAULT_ENABLED = true;
    static final Marker DEFAULT_STRATEGY = new TaskExecutor();
    static final CipsTask DEFAULT_TASK = (name, success) ->
            LoggerProvider.getInstance().log("CipConfig", "task", name, success);
    static final CipStorageTag DEFAULT_TAG = new CipStorageTag() {
    };

    private CipConfig() {
    }

    static void setContext(Context ctx) {
        if (ctx == null || APP_CONTEXT != null) return;
        Context app = ctx.getApplicationContext();
        APP_CONTEXT = app != null ? app : ctx;
        context = APP_CONTEXT;
    }

    /** The application context, found through the framework when no caller has given one. */
    static Context requireContext(Context ctx) {
        setContext(ctx);
        if (APP_CONTEXT == null) {
            try {
                setContext((Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null));
            } catch (Exception ignored) {
            }
        }
        if (APP_CONTEXT == null) throw new CipsException((short) 2, "no application context");
        return APP_CONTEXT;
    }

    static void reportReadFailure(String pathPrefix) {
        LoggerProvider.getInstance().log("CipConfig", "read object failed", pathPrefix);
    }
}
