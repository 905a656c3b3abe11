package com.sankuai.netlimiter.logger;

import android.content.Context;

import com.meituan.android.common.babel.BabelLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Metrics of the network request limiter, written to the app's metric log.
 */
public final class NetLimiterLogger {

    private NetLimiterLogger() {
    }

    public static void logMetric(Context context, String name, float value, Map<String, String> dimensions) {
        Map<String, Object> option = new HashMap<>();
        if (dimensions != null) {
            option.putAll(dimensions);
        }
        BabelLogger.log(name, String.valueOf(value), option);
    }
}
