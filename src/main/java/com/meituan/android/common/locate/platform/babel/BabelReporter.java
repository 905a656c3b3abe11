/*
 * The record is dropped without notice when the map is null or the logger is not yet initialized,
 * so calls made before that are lost, not queued.
 */
package com.meituan.android.common.locate.platform.babel;

import com.meituan.android.common.babel.BabelLogger;
import com.meituan.android.common.kitefly.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends locate SDK records to Babel (tag "locate_sdk").
 */
public final class BabelReporter {
    private BabelReporter() {
    }

    public static void report(Map<String, String> values) {
        if (values == null || !BabelLogger.isInitialized()) return;
        // The values go into a new HashMap, so later changes to the caller's map do not reach the
        // logged record.
        BabelLogger.log(new Log.Builder("").tag("locate_sdk").optional(new HashMap<String, Object>(values)).build());
    }
}
