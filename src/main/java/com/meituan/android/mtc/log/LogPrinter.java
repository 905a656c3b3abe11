package com.meituan.android.mtc.log;

import android.util.Log;

/**
 * Writes the runtime's log lines to logcat.
 */
public class LogPrinter {

    public void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public void logThrowable(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
