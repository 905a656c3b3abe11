package com.sankuai.meituan.bundle.service;

import com.meituan.android.common.babel.BabelLogger;
import com.meituan.android.common.kitefly.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the bundle service's metrics to the monitoring channel.
 */
public final class StatisticsReporter {

    private StatisticsReporter() {
    }

    public static void report(String key, Map<String, String> tags, long value) {
        try {
            Log.Builder builder = new Log.Builder("");
            builder.tag(key).value(value).optional(new HashMap<String, Object>(tags));
            BabelLogger.report(builder.build());
        } catch (Throwable ignored) {
            // reporting never breaks an install
        }
    }
}
