package com.sankuai.meituan.arbiter.hook;

import android.util.Log;

/**
 * Router debug logs, written only while {@link ArbiterHook#isDebug()} is on; errors always.
 */
public final class DebugLogUtil {

    private static final String TAG = "ArbiterHook";

    private DebugLogUtil() {
    }

    public static void d(String message) {
        if (ArbiterHook.isDebug()) {
            Log.d(TAG, message);
        }
    }

    public static void e(String message, Throwable e) {
        Log.e(TAG, message, e);
    }

    /**
     * Joins the parts into one debug line.
     */
    public static void log(Object... parts) {
        if (!ArbiterHook.isDebug() || parts == null) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        Log.d(TAG, builder.toString());
    }
}
