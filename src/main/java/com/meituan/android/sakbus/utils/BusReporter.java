/*
 * Turns bus events into Babel metric logs: each public method picks a tag and a numeric value, and
 * log builds one Log that carries the caller's info map as its optional fields.
 */
package com.meituan.android.sakbus.utils;

import android.content.Context;

import com.meituan.android.common.babel.BabelLogger;
import com.meituan.android.common.kitefly.Log;

import java.util.Map;

/**
 * Bus metrics: each report is a Babel log with the event's fields as options.
 */
public final class BusReporter {

    static final String TAG_BRIDGE_COST = "sakbus_bridge_cost";
    static final String TAG_DURATION = "sakbus_invoke_duration";
    static final String TAG_RENDER_START = "sakbus_render_start";
    static final String TAG_RENDER = "sakbus_render";

    private BusReporter() {
    }

    public static void reportBridgeCost(Context context, Map<String, Object> info) {
        // The logged value is the map's bridgeCostTime entry as a double, or 0 when that entry is
        // missing or not a number.
        log(TAG_BRIDGE_COST, info, valueOf(info, "bridgeCostTime"));
    }

    public static void reportDuration(Context context, Map<String, Object> info, float duration) {
        log(TAG_DURATION, info, duration);
    }

    public static void reportRenderStart(Context context, Map<String, Object> info) {
        // Render start is a count, so each report carries the value 1.
        log(TAG_RENDER_START, info, 1);
    }

    public static void report(Context context, Map<String, Object> info, float duration) {
        log(TAG_RENDER, info, duration);
    }

    private static double valueOf(Map<String, Object> info, String key) {
        Object value = info == null ? null : info.get(key);
        // A null map, an absent key or a non-Number value all give 0; an Integer 120 gives 120.0.
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    private static void log(String tag, Map<String, Object> info, double value) {
        BabelLogger.log(new Log.Builder("").tag(tag).value(value).optional(info).build());
    }
}
