package com.dianping.dataservice.mapi.utils;

import android.util.Log;

import com.dianping.networklog.Logan;
import com.dianping.nvnetwork.Request;

import java.util.Locale;

/**
 * Log lines of the MApi layer (logcat), and its error reports (also to the Logan file).
 */
public final class MapiLogger {
    /**
     * All lines go out under this one logcat tag.
     */
    private static final String TAG = "MApi";

    private MapiLogger() {
    }

    /**
     * Locale.US fixes '.' as the decimal mark, whatever the device locale, so the figure reads the
     * same everywhere.
     */
    public static String formatFloat(float value) {
        return String.format(Locale.US, "%.1f", value);
    }

    public static void logExec(String what, Request request) {
        Log.d(TAG, what + ": " + request);
    }

    public static void logFinish(String what, Request request) {
        Log.d(TAG, what + ": " + request);
    }

    public static void logCost(String what, Request request, long elapsedNs) {
        // Nanoseconds become milliseconds with one decimal place; for example, 1,234,567 ns gives
        // "1.2 ms".
        Log.d(TAG, what + " (" + formatFloat(elapsedNs / 1e6f) + " ms): " + request);
    }

    public static void logTiming(String what, Request request, long elapsedNs) {
        logCost(what, request, elapsedNs);
    }

    public static void logWarning(String message) {
        Log.w(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void logException(String key, String message, Throwable t) {
        Log.w(TAG, key + ": " + message, t);
        // The Logan line is plain text, so the stack trace is flattened into it; level 3 is passed
        // to Logan.
        Logan.w(key + ": " + message + " " + Log.getStackTraceString(t), 3);
    }

    public static void reportError(String key, String message, Throwable t) {
        logException(key, message, t);
    }
}
