/*
 * Each line goes to logcat and to Logan at level 2. Error lines carry an "[E]" prefix in the Logan
 * file.
 */
package com.dianping.monitor;

import android.util.Log;

import com.dianping.networklog.Logan;

/**
 * Monitor log lines, to logcat and the Logan file.
 */
public final class MonitorLogger {
    private static final String TAG = "Monitor";

    private MonitorLogger() {
    }

    public static void log(String message) {
        // String.valueOf turns a null message into "null" before it reaches logcat.
        Log.i(TAG, String.valueOf(message));
        Logan.w(message, 2);
    }

    public static void logError(String message) {
        Log.e(TAG, String.valueOf(message));
        Logan.w("[E]" + message, 2);
    }
}
