package com.meituan.android.common.locate.platform.logs;

import android.util.Log;

/**
 * Log of the locate SDK. Levels: 1 info, 2 warning, 3 error; below {@link #minLevel} nothing is
 * printed (debug lines only in debug mode).
 */
public final class LocateLog {
    private static final String TAG = "LocateLog";
    public static volatile boolean debug;
    public static volatile int minLevel = 1;

    private LocateLog() {
    }

    public static void log(String msg) {
        log(msg, 1);
    }

    public static void log(String msg, int level) {
        logWithLevel(msg, level);
    }

    public static void logWithLevel(String msg, int level) {
        if (msg == null || level < minLevel) return;
        if (level >= 3) {
            Log.e(TAG, msg);
        } else if (level == 2) {
            Log.w(TAG, msg);
        } else {
            Log.i(TAG, msg);
        }
    }

    public static void info(String msg) {
        logWithLevel(msg, 1);
    }

    public static void logInfo(String msg) {
        logWithLevel(msg, 1);
    }

    public static void logDebug(String msg) {
        if (debug && msg != null) Log.d(TAG, msg);
    }
}
