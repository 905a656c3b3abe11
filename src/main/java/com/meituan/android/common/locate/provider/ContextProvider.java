/*
 * Finds a Context in three steps: the stored one, then ContextHolder's, then the current
 * application reached through reflection on ActivityThread.
 */
package com.meituan.android.common.locate.provider;

import android.content.Context;

import com.meituan.android.common.metricx.helpers.ContextHolder;

/**
 * The application context of the locate SDK: the one given at set-up, else the process's.
 */
public final class ContextProvider {
    private static volatile Context context;

    private ContextProvider() {
    }

    public static void init(Context ctx) {
        // A null argument keeps the previous context, and the application context is preferred
        // when there is one.
        if (ctx != null) context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        Context c = context;
        if (c == null) c = ContextHolder.getInstance().getContext();
        if (c == null) {
            try {
                c = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (Exception ignored) {
            }
            // Only the reflective result is stored. A failed lookup leaves null, and the next call
            // tries again.
            if (c != null) context = c;
        }
        return c;
    }
}
