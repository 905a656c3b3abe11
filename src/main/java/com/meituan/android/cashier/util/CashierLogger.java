package com.meituan.android.cashier.util;

import com.meituan.android.paybase.common.analyse.cat.CatAnalytics;
import com.meituan.android.paybase.utils.PayLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * The cashier's log: the steps of a route (by its trace) in the pay log, and the end status of a
 * cashier (by its unique id) to monitoring.
 */
public final class CashierLogger {

    private CashierLogger() {
    }

    /** One step of the route with this trace. */
    public static void logTrace(String trace, String message) {
        PayLogger.logWithTags("[" + trace + "] " + message, PayLogger.routerTags);
    }

    public static void log(String trace, String message) {
        logTrace(trace, message);
    }

    public static void appendTrace(String trace, String message) {
        logTrace(trace, message);
    }

    /** How the cashier with this id ended ("success", "failed", "net_error"...), and where. */
    public static void logStatus(String uniqueId, String status, String scene) {
        Map<String, Object> values = new HashMap<>();
        values.put("unique_id", uniqueId);
        values.put("status", status);
        values.put("scene", scene);
        CatAnalytics.report("cashier_status", values, null);
    }

    public static void reportStatus(String uniqueId, String status, String scene) {
        logStatus(uniqueId, status, scene);
    }
}
