/*
 * Carries a status code, message and raw response for an error reply, and reports all three as one
 * JSON string from getMessage.
 */
package com.meituan.android.recce.common.bridge.request.exception;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;

/**
 * Error response is received.
 */
public final class ErrorResponseException extends RuntimeException {

    private final JsonObject json = new JsonObject();

    public ErrorResponseException(int statusCode, @Nullable String msg, @Nullable String response) {
        super(msg);
        json.addProperty("code", statusCode);
        json.addProperty("msg", msg);
        json.addProperty("response", response);
    }

    @Override
    public final String getMessage() {
        // For example, code 404, msg "Not Found" and response "x" give {"code":404,"msg":"Not
        // Found","response":"x"}.
        return json.toString();
    }
}
