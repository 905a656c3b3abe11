package com.sankuai.meituan.location.core.logs;

import android.util.Log;

/**
 * The location code's log: a level (android.util.Log priorities) and a message; upload marks lines
 * that also go to the log channel.
 */
public final class LocateLog {

    private static final String TAG = "LocateLog";

    private LocateLog() {
    }

    public static void log(int level, String message, boolean upload) {
        Log.println(level < Log.VERBOSE || level > Log.ASSERT ? Log.INFO : level, TAG, String.valueOf(message));
        if (upload) {
            com.dianping.networklog.Logan.w(message, 3);
        }
    }
}
