package com.dianping.networklog.util;

import android.util.Log;

import com.dianping.networklog.Logan;

/**
 * Logan's own debug lines, to logcat when Logan is in debug mode.
 */
public final class DebugLogger {

    private DebugLogger() {
    }

    public static void log(String message) {
        if (Logan.getDebug()) {
            Log.d("Logan", String.valueOf(message));
        }
    }
}
