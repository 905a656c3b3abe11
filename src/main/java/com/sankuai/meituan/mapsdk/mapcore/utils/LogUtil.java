/*
 * Formats SDK log text and event payloads and forwards them to LogCenter, alongside a second set
 * of level methods that only inspect the current thread. The logInfo, logWarn and logError
 * methods, and logEvent once its JSON is built, all go through logToLogCenter, which adds the
 * thread and device prefix and the bracketed tag. The debug, verbose, info, warn and error methods
 * go through logCurrentThread instead and send nothing to LogCenter.
 */
package com.sankuai.meituan.mapsdk.mapcore.utils;

import android.text.TextUtils;
import android.util.Log;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import com.sankuai.meituan.mapfoundation.logcenter.LogCenter;

public final class LogUtil {
    /**
     * Evaluates to "MTMapSDKRELEASE" and is placed in brackets at the front of every LogCenter
     * line.
     */
    private static final String logTag = "MTMapSDK" + "release".toUpperCase();

    // 本地日志不做输出，仅在级别与内容有效时读取当前线程信息
    private static void logCurrentThread(int logLevel, String log) {
        if (logLevel < Log.VERBOSE) {
            return;
        }

        // VERBOSE and DEBUG calls stop here, so only INFO, WARN and ERROR calls with non-empty
        // text reach the thread read.
        if (logLevel <= Log.DEBUG) {
            return;
        }

        if (TextUtils.isEmpty(log)) {
            return;
        }

        Thread.currentThread().toString();
    }

    @Deprecated
    public static void logEvent(final String event, final Map<String, Object> map) {
        if (TextUtils.isEmpty(event)) {
            return;
        }

        String logEvent = "";
        try {
            JSONObject jsonLogEvent = new JSONObject();
            JSONObject jsonContent = new JSONObject();
            if (map != null) {
                Set<Map.Entry<String, Object>> entryList = map.entrySet();
                for (Map.Entry<String, Object> entry : entryList) {
                    jsonContent.put(entry.getKey(), entry.getValue());
                }
            }
            // Put after the map entries, so a caller key named timestamp is replaced by the
            // current time.
            jsonContent.put("timestamp", System.currentTimeMillis());
            // Nests the fields under the event name; for example event "load" with map {"a":1}
            // gives {"load":{"a":1,"timestamp":...}}.
            jsonLogEvent.put(event, jsonContent);
            logEvent = jsonLogEvent.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If building the JSON threw, an empty string is still sent at DEBUG level.
        logToLogCenter(Log.DEBUG, logEvent);
    }

    private static void logToLogCenter(int logLevel, String log) {
        if (logLevel < Log.VERBOSE) {
            return;
        }

        try {
            // Final text reads "[tag] Thread[...]: prefix message"; exceptions from formatting or
            // from LogCenter are caught and printed rather than reaching the caller.
            log = Thread.currentThread() + ": " + DeviceCapabilities.getLogPrefix() + " " + log;
            LogCenter.log(logLevel, "[" + logTag + "] " + log);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private LogUtil() {
    }

    public static void debug(String log) {
        logCurrentThread(Log.DEBUG, log);
    }

    public static void error(String log) {
        logCurrentThread(Log.ERROR, log);
    }

    public static void info(String log) {
        logCurrentThread(Log.INFO, log);
    }

    public static void logError(String log) {
        logToLogCenter(Log.ERROR, log);
    }

    public static void logInfo(String log) {
        logToLogCenter(Log.INFO, log);
    }

    public static void logWarn(String log) {
        logToLogCenter(Log.WARN, log);
    }

    public static void verbose(String log) {
        logCurrentThread(Log.VERBOSE, log);
    }

    public static void warn(String log) {
        logCurrentThread(Log.WARN, log);
    }
}
