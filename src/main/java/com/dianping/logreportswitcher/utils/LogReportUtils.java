package com.dianping.logreportswitcher.utils;

import com.dianping.networklog.Logan;

import org.json.JSONObject;

import java.util.Map;

/**
 * Business events written to the Logan file as "event <bid> <params JSON>".
 */
public final class LogReportUtils {

    private LogReportUtils() {
    }

    public static void report(String bid, Map<String, ?> params) {
        logEvent(bid, params);
    }

    public static void logEvent(String bid, Map<String, ?> params) {
        Logan.w("event " + bid + " " + (params == null ? "{}" : new JSONObject(params).toString()), 3);
    }
}
