/*
 * Packages an error code, message and detail with an exception handler so they can be posted to
 * the UI thread as one Runnable, as ReceivedErrorBridge does. Running it hands the values to
 * handleNotifyError, and it does nothing when the handler is null.
 */
package com.meituan.android.recce.common.bridge;

import com.meituan.android.recce.exception.RecceExceptionHandler;

final class NotifyErrorRunnable implements Runnable {

    private final int code;

    private final String message;

    private final String detail;

    private final RecceExceptionHandler handler;

    private NotifyErrorRunnable(RecceExceptionHandler handler, int code, String message, String detail) {
        this.handler = handler;
        this.code = code;
        this.message = message;
        this.detail = detail;
    }

    public static Runnable create(RecceExceptionHandler exceptionHandler, int code, String message, String detail) {
        return new NotifyErrorRunnable(exceptionHandler, code, message, detail);
    }

    @Override
    public final void run() {
        RecceExceptionHandler handler = this.handler;
        int code = this.code;
        String message = this.message;
        String detail = this.detail;
        if (handler != null) {
            handler.handleNotifyError(code, message, detail);
        }
    }
}
