/*
 * Writes EH container messages to the Android log under one fixed tag: info for steps and
 * messages, warning for exceptions and error for errors. ReportEvent collects a name and
 * parameters and prints them as one info line.
 */
package com.sankuai.eh.component.service.tools;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * The EH container's log: steps, errors and report events (written under the tag "ehc").
 */
public final class ErrorLogger {
    private static final String TAG = "ehc";

    private ErrorLogger() {
    }

    /**
     * The log tag stays fixed, so the caller's tag goes into the message text; for example,
     * log("init", "ok") writes "init: ok".
     */
    public static void log(String tag, String message) {
        Log.i(TAG, tag + ": " + message);
    }

    public static void log(Throwable throwable) {
        Log.w(TAG, throwable);
    }

    public static void logStep(String step) {
        Log.i(TAG, "step " + step);
    }

    public static void logError(Throwable throwable) {
        Log.e(TAG, "error", throwable);
    }

    public static void logException(Throwable throwable) {
        Log.w(TAG, "exception", throwable);
    }

    /** A named event with string parameters. */
    public static class ReportEvent {
        private String name;
        private final Map<String, String> params = new HashMap<>();

        public void setName(String name) {
            this.name = name;
        }

        /**
         * A repeated key replaces the earlier value; getParams returns this same map, so changes
         * made through it show up in report.
         */
        public void addParam(String key, String value) {
            params.put(key, value);
        }

        public String getName() {
            return name;
        }

        public Map<String, String> getParams() {
            return params;
        }

        public void report() {
            Log.i(TAG, "event " + name + " " + params);
        }
    }
}
