/*
 * Thin wrappers over android.util.Log for the tunnel kit's warnings and errors.
 */
package com.dianping.nvtunnelkit.logger;

import android.util.Log;

/**
 * Log lines of the tunnel kit.
 */
public final class TunnelLogger {

    private TunnelLogger() {
    }

    public static void warn(String tag, String message, Throwable throwable) {
        Log.w(tag, message, throwable);
    }

    public static void error(String tag, Throwable throwable) {
        // The throwable's string form serves as the message, and String.valueOf turns a null
        // throwable into "null".
        Log.e(tag, String.valueOf(throwable), throwable);
    }

    public static void error(Throwable throwable) {
        error("nvtunnelkit", throwable);
    }
}
