package com.sankuai.meituan.mapfoundation.logcenter;

import android.util.Log;

import com.dianping.networklog.Logan;

/** The map SDK's log sink: each line goes to logcat at its level and to the app's log file. */
public final class LogCenter {

    private static final String TAG = "MapLogCenter";
    private static final int LOGAN_TYPE = 3;

    private LogCenter() {
    }

    public static void log(int level, String message) {
        Log.println(level, TAG, message);
        Logan.w(message, LOGAN_TYPE);
    }
}
