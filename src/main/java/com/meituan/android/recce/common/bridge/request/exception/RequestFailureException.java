/*
 * Funnels request-layer failures into one exception type that collects extra text, then either
 * throws it or returns, depending on one check in handle.
 */
package com.meituan.android.recce.common.bridge.request.exception;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;

/**
 * 网络请求层的异常.
 */
public final class RequestFailureException extends RuntimeException {

    private ArrayList<String> messages = new ArrayList<>();

    public RequestFailureException(String message) {
        super(message);
    }

    public RequestFailureException(Throwable throwable) {
        super(throwable);
    }

    public static void failWithMessage(@NonNull String message, @NonNull String extra) {
        handle(new RequestFailureException(message), extra);
    }

    public static void wrap(@NonNull Throwable throwable) {
        handle(throwable, null);
    }

    /**
     * 根据Debug模式处理异常.
     * <p>
     * Debug模式下直接抛出异常.
     */
    public static void handle(@NonNull Throwable throwable, String extra) {

        RequestFailureException exception;

        // An existing RequestFailureException is reused, so extras from repeated calls accumulate
        // on one list; any other throwable becomes the cause of a new one. Null or empty extras
        // are skipped.
        if (throwable instanceof RequestFailureException) {
            exception = (RequestFailureException) throwable;
            if (!TextUtils.isEmpty(extra)) {
                exception.messages.add(extra);
            }
        } else {
            exception = new RequestFailureException(throwable);
            if (!TextUtils.isEmpty(extra)) {
                exception.messages.add(extra);
            }
        }

        // The exception is thrown only when this call returns true; otherwise handle returns
        // normally and the caller carries on.
        if (androidx.core.math.a_2.h()) {
            throw exception;
        }
    }
}
