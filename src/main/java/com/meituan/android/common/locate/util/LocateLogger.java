package com.meituan.android.common.locate.util;

import com.meituan.android.common.locate.platform.logs.LocateLog;

/**
 * Short log entry of the locate SDK.
 */
public final class LocateLogger {
    private LocateLogger() {
    }

    public static void log(String msg) {
        LocateLog.log(msg, 1);
    }
}
