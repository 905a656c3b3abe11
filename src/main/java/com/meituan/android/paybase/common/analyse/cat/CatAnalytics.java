/*
 * Writes monitoring records to PayLogger with a "CAT" tag, or with "CAT" and "ERROR" tags for
 * errors. Every method builds a fresh parameter map through params and passes the event or command
 * name as the log's first argument. Most public methods are aliases of reportCommand,
 * report(String, String) or reportEvent(String, Map, String).
 */
package com.meituan.android.paybase.common.analyse.cat;

import com.meituan.android.paybase.utils.PayLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Monitoring of the pay code: commands with their result codes, errors and events, written to the
 * pay log with the monitoring tags.
 */
public final class CatAnalytics {
    /**
     * Shared arrays passed on every call, so nothing here may write into them.
     */
    private static final String[] TAGS = {"CAT"};
    private static final String[] ERROR_TAGS = {"CAT", "ERROR"};

    private CatAnalytics() {
    }

    /**
     * Copies extra so the caller's map is never changed. A null key adds nothing; a non-null key
     * overwrites the same key taken from extra.
     */
    private static Map<String, Object> params(Map<String, ?> extra, String key, Object value) {
        Map<String, Object> map = extra == null ? new HashMap<>() : new HashMap<>(extra);
        if (key != null) {
            map.put(key, value);
        }
        return map;
    }

    /** A command and its result code (200 for success, negative codes for failures). */
    public static void reportCommand(String command, int code) {
        // The code is boxed to an Integer under "code"; for example ("pay", 200) logs {code=200}.
        PayLogger.logWithParamsAndTags(command, params(null, "code", code), TAGS);
    }

    public static void reportCode(String command, int code) {
        reportCommand(command, code);
    }

    public static void report(String command, int code) {
        reportCommand(command, code);
    }

    public static void report(String event, String message) {
        PayLogger.logWithParamsAndTags(event, params(null, "message", message), TAGS);
    }

    public static void report(String event, Map<String, ?> values, Map<String, ?> extra) {
        // Values are copied first and extra is put on top, so extra wins when a key appears in
        // both.
        Map<String, Object> map = params(values, null, null);
        if (extra != null) {
            map.putAll(extra);
        }
        PayLogger.logWithParamsAndTags(event, map, TAGS);
    }

    public static void reportEvent(String event, String message) {
        report(event, message);
    }

    public static void reportEvent(String event, Map<String, ?> values, String message) {
        // The message is put last, so it replaces any "message" key in values.
        PayLogger.logWithParamsAndTags(event, params(values, "message", message), TAGS);
    }

    public static void logEvent(String event, String message) {
        report(event, message);
    }

    public static void logEvent(String event, Map<String, ?> values, String message) {
        reportEvent(event, values, message);
    }

    public static void logError(String scene, String message) {
        // Same shape as report(String, String), but with the error tags.
        PayLogger.logWithParamsAndTags(scene, params(null, "message", message), ERROR_TAGS);
    }

    public static void reportError(String scene, String message) {
        logError(scene, message);
    }
}
