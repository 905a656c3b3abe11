/*
 * Keeps one process-wide application context behind a weak reference, so code without a context of
 * its own can fetch it later.
 */
package com.meituan.android.mrn.common;

import android.content.Context;

import java.lang.ref.WeakReference;

public class AppContextGetter {

    private static WeakReference<Context> mApplicationContext;

    public static Context getContext() {
        return mApplicationContext != null ? mApplicationContext.get() : null;
    }

    public static void setContext(Context context) {
        if (context != null) {
            // Stores the application context rather than the caller's own context; a null argument
            // is stored as an empty reference, so getContext returns null.
            context = context.getApplicationContext();
        }
        mApplicationContext = new WeakReference<>(context);
    }
}
