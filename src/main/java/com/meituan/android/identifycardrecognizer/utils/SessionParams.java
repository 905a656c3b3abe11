/*
 * Process-wide static holder for the session id, token and request id, which any caller can set
 * and read without synchronization.
 */
package com.meituan.android.identifycardrecognizer.utils;

import android.text.TextUtils;

public final class SessionParams {

    private static String sessionId;
    private static String token;
    private static String requestId;

    public static String getSessionId() {
        // A null or empty value yields "0", so callers always get a non-empty string; the token
        // and request id are returned as stored and may be null.
        if(TextUtils.isEmpty(sessionId)) {
            return "0";
        }
        return sessionId;
    }

    public static String getToken() {
        return token;
    }

    public static String getRequestId() {
        return requestId;
    }

    public static void setSessionId(String sessionId) {
        SessionParams.sessionId = sessionId;
    }

    public static void setToken(String token) {
        SessionParams.token = token;
    }

    public static void setRequestId(String requestId) {
        SessionParams.requestId = requestId;
    }
}
