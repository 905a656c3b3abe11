package com.meituan.passport.utils;

import com.dianping.networklog.Logan;

/**
 * Writes passport's log lines to Logan (log type 57), as "Passport, tag, message[, tags2]".
 */
public class LoganManager {
    private final static String TAG = "Passport";
    private final static int PASSPORT_LOG = 57;
    private final static String[] tags = new String[]{TAG};

    public static void w(String tag, String message, String tags2) {
        Logan.w(TAG + ", " + tag + ", " + message + ", " + tags2, PASSPORT_LOG, tags);
    }

    public static void i(String tag, String message) {
        Logan.w(TAG + ", " + tag + ", " + message, PASSPORT_LOG, tags);
    }
}
