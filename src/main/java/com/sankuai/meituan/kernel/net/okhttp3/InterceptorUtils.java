package com.sankuai.meituan.kernel.net.okhttp3;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Helpers of the report interceptor: which paths are not reported, and the error record.
 */
final class InterceptorUtils {

    private InterceptorUtils() {
    }

    /** An empty path (no host) is not reported. */
    static boolean shouldSkip(String path) {
        return path == null || path.isEmpty();
    }

    static void initJson(JSONObject json) {
        try {
            json.put("ts", System.currentTimeMillis());
        } catch (JSONException ignored) {
            // cannot happen for a long
        }
    }

    static void fillError(JSONObject json, int code, String message, Request request, Response response) {
        try {
            json.put("code", code);
            if (message != null) {
                json.put("message", message);
            }
            if (request != null) {
                json.put("url", request.url().toString());
                json.put("method", request.method());
            }
            if (response != null) {
                json.put("status", response.code());
            }
        } catch (JSONException ignored) {
            // values are never NaN
        }
    }
}
