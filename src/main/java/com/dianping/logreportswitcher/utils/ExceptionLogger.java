package com.dianping.logreportswitcher.utils;

import android.util.Log;

import com.dianping.networklog.Logan;

/**
 * Logs a caught exception with its message, to logcat and the Logan file.
 */
public final class ExceptionLogger {

    private ExceptionLogger() {
    }

    public static void log(String message, Throwable t) {
        Log.w("ExceptionLogger", message, t);
        Logan.w(message + " " + Log.getStackTraceString(t), 3);
    }
}
