/*
 * Sends logs to Logan at level 3 under the tag 'MSS'. Messages are prefixed 'MSS_<tag> ', so tag
 * 'DateUtils' gives 'MSS_DateUtils current date ...'. Errors carry 'request fail' plus the stack
 * trace, which is also printed to standard error.
 */
package com.meituan.android.mss.utils;

import com.dianping.networklog.Logan;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class MssLog {
    private static final String[] logTags = {"MSS"};

    public static void logError(Throwable throwable) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        printWriter.println("request fail");
        throwable.printStackTrace(printWriter);
        Logan.w(writer.toString(), 3, logTags);
        throwable.printStackTrace();
    }

    @Deprecated
    public static void logLegacy(String tag, String message) {
        logMessage(tag, message);
    }


    public static void logMessage(String tag, String message) {
        Logan.w(String.format("%s_%s %s", "MSS", tag, message), 3, logTags);
    }

}
