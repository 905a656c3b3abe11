/*
 * Both overloads end in the String form: it writes the tag and message to FLog first, then sends a
 * Babel log on the "mrn" channel. A failure while building or sending that report is only logged
 * locally, so callers never see it.
 */
package com.meituan.android.mrn.utils;

import com.facebook.common.logging.FLog;
import com.meituan.android.common.babel.BabelLogger;
import com.meituan.android.common.kitefly.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Error and message reports of the MRN container through Babel (channel "mrn").
 */
public class BabelUtil {
    private static final String CHANNEL = "mrn";

    public static void babel(String tag, Throwable throwable) {
        // A null throwable is reported with an empty message; otherwise the whole stack trace text
        // becomes the message.
        babel(tag, throwable == null ? "" : android.util.Log.getStackTraceString(throwable));
    }

    public static void babel(String tag, String message) {
        FLog.g("BabelUtil", tag + ": " + message);
        Map<String, Object> options = new HashMap<>();
        options.put("message", message);
        try {
            // A null message is logged as empty text, while the options map still carries the raw
            // value.
            BabelLogger.log(new Log.Builder(message == null ? "" : message).tag(tag).optional(options)
                    .reportChannel(CHANNEL).build());
        } catch (RuntimeException e) {
            FLog.h("BabelUtil", "babel " + tag, e);
        }
    }
}
