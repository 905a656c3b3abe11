package com.meituan.android.neohybrid.neo.report;

import android.util.Log;

import java.util.Map;

/**
 * The container's own log lines, written to the code log under the caller's tag.
 */
public final class ReportLogger {

    private ReportLogger() {
    }

    public static void logInfo(String tag, String message) {
        NeoReportUtils.logMessage(tag, message);
    }

    public static void logInfoWithParams(String tag, String message, Map<String, Object> params) {
        NeoReportUtils.logMessage(tag, message + " " + params);
    }

    public static void logException(Throwable e, String tag) {
        NeoReportUtils.logMessage(tag, Log.getStackTraceString(e));
    }
}
