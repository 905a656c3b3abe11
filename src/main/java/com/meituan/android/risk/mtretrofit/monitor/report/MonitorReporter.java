package com.meituan.android.risk.mtretrofit.monitor.report;

import com.google.gson.JsonObject;
import com.meituan.android.common.babel.BabelLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Monitor values of the risk-controlled network calls, written to the app's metric log with their
 * source value, tags and count.
 */
public final class MonitorReporter {

    private MonitorReporter() {
    }

    public static void report(String name, int value, int srcValue, JsonObject tags, int count) {
        Map<String, Object> option = new HashMap<>();
        option.put("src_value", srcValue);
        option.put("count", count);
        option.put("tags", tags == null ? "{}" : tags.toString());
        BabelLogger.log(name, String.valueOf(value), option);
    }
}
