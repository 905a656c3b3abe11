/*
 * Formats log text and passes it to Logan.w, always with the type value LOGAN_TYPE_MRN. println
 * gets its text from LogUtils.buildLogMessage. The deprecated e and i build their own text with
 * joinMessage, and they swallow any Throwable so logging never throws into the caller.
 */
package com.meituan.android.mrn.utils;

import android.util.Log;

import androidx.annotation.Nullable;

import com.dianping.networklog.Logan;

public final class LoganUtil {

    public static boolean DEBUG = false;
    private static final String TAG = "MRNLogan";
    private static final int LOGAN_TYPE_MRN = 33;

    public static void println(int priority, @Nullable String tag, @Nullable String msg, @Nullable Throwable tr) {
        String message = LogUtils.buildLogMessage(tag, msg, tr);
        Logan.w(message, LOGAN_TYPE_MRN);
    }

    @Deprecated
    public static void e(String message, Throwable e, Object... objects) {
        try {
            // The full stack trace follows the joined arguments after a CRLF.
            Logan.w(new StringBuilder().append(message).append(" : ").append(joinMessage(objects)).append("\r\n")
                    .append(Log.getStackTraceString(e)).toString(), LOGAN_TYPE_MRN);
        } catch (Throwable ignore) {
        }
    }

    @Deprecated
    public static void i(String message, Object... objects) {
        try {
            Logan.w(new StringBuilder().append(message).append(" : ").append(joinMessage(objects)).toString(), LOGAN_TYPE_MRN);
        } catch (Throwable ignore) {
        }
    }

    /**
     * A null array gives "null" and an empty array gives "". Otherwise elements are joined by
     * single spaces through StringBuilder.append, so null elements print as "null"; for example,
     * (1, "a", null) becomes "1 a null".
     */
    private static String joinMessage(Object... objects) {
        if (objects == null) {
            return "null";
        }
        final int length = objects.length;
        if (length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(objects[0]);
        for (int i = 1; i < length; i++) {
            sb.append(" ").append(objects[i]);
        }
        return sb.toString();
    }
}
