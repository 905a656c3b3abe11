/*
 * Writes QuickJS engine messages to the Android log at info level under one fixed tag.
 */
package com.meituan.android.mscjsi;

import android.util.Log;

/**
 * QuickJS 引擎配置的日志
 */
public final class MTQuickJSLog {
    private static final String TAG = "MTQuickJS";

    private MTQuickJSLog() {
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }
}
