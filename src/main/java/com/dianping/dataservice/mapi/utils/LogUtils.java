package com.dianping.dataservice.mapi.utils;

import android.util.Log;

/**
 * Debug log lines of the MApi layer.
 */
public final class LogUtils {
    private static final String TAG = "MApi";

    private LogUtils() {
    }

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
