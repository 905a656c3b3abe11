package com.meituan.msi.log;

import android.util.Log;

import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.api.ApiResponse;

import java.util.Map;

/**
 * The API layer's log: plain lines, call durations and failed calls, written to the Android log
 * under the tag "MSI".
 */
public class ApiLog {
    public static final String TAG = "MSI";

    public static void loganLogic(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void loganLogicDebug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static String getThrowableInfo(Throwable e) {
        return e == null ? "" : Log.getStackTraceString(e);
    }

    /**
     * @return the line that marks the start of a call, kept on the request for later lines.
     */
    public static String recordApiStartPoint(ApiRequest<?> request) {
        if (request == null) {
            return "";
        }
        return "api start: " + request.getScope() + "." + request.getName() + " source=" + request.getSource();
    }

    public static void reportDuration(ApiResponse<?> response) {
        if (response == null) {
            return;
        }
        long duration = response.getStartTime() > 0 ? System.currentTimeMillis() - response.getStartTime() : -1;
        Log.d(TAG, "api " + response.getScope() + "." + response.getName() + " status=" + response.getStatusCode()
                + " duration=" + duration);
    }

    public static void reportError(ApiResponse<?> response) {
        if (response == null) {
            return;
        }
        Log.w(TAG, "api " + response.getScope() + "." + response.getName() + " failed: " + response.getStatusCode()
                + " " + response.getStatusMsg() + " errno=" + response.getErrno());
    }

    public static void report(Map<String, Object> data, ApiRequest<?> request, String key, int value, float sampleRate) {
        Log.i(TAG, key + "=" + value + " " + data + (request == null ? "" : " api=" + request.getName()));
    }
}
