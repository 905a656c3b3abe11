/*
 * Writes both kinds of error to Android's error log under the tag "Recce", prefixed with the code.
 */
package com.meituan.android.recce.exception;

import android.util.Log;

/**
 * 未指定错误出口时使用：只写日志
 */
public class DefaultExceptionHandler implements RecceExceptionHandler {
    private static final String TAG = "Recce";

    @Override
    public void handleException(int code, String message, Throwable throwable) {
        // The throwable's stack trace is logged as well. Notified errors carry only text, so their
        // detail is appended to the message.
        Log.e(TAG, "exception " + code + ": " + message, throwable);
    }

    @Override
    public void handleNotifyError(int code, String message, String detail) {
        Log.e(TAG, "notifyError " + code + ": " + message + " " + detail);
    }
}
