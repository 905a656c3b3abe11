package com.meituan.mtwebkit.internal;

import android.util.Log;

/**
 * Error log lines of the web core wrapper.
 */
public final class Logger2 {

    private Logger2() {
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        e(tag, message);
    }
}
