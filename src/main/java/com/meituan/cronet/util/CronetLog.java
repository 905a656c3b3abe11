package com.meituan.cronet.util;

import android.util.Log;

import com.meituan.cronet.config.CronetManager;

/**
 * The Cronet integration's log: each call joins its parts into one line under the tag "cronet";
 * debug lines are written only in a debug build of the config provider.
 */
public final class CronetLog {
    private static final String TAG = "cronet";

    private CronetLog() {
    }

    public static StringBuilder join(Object... parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (Object part : parts) {
                sb.append(part);
            }
        }
        return sb;
    }

    public static void log(Object... parts) {
        Log.i(TAG, join(parts).toString());
    }

    public static void info(Object... parts) {
        Log.i(TAG, join(parts).toString());
    }

    public static void debug(Object... parts) {
        if (CronetManager.isDebug()) {
            Log.d(TAG, join(parts).toString());
        }
    }

    public static void logError(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }
}
