/*
 * Writes warning lines to Logan under a fixed log type and tag, joining the fixed prefix, the
 * caller's tag, the message and the extra text with commas.
 */
package com.meituan.passport.standard.utils;

import com.dianping.networklog.Logan;

/**
 * Logan记录log
 */
public class LoganManager {
    private final static String TAG = "Passport-standard";
    private final static int PASSPORT_LOG = 57;
    private final static String[] tags = new String[]{TAG};

    public static void w(String tag, String message, String tags2) {
        Logan.w(TAG + ", " + tag + ", " + message + ", " + tags2, PASSPORT_LOG, tags);
    }
}
