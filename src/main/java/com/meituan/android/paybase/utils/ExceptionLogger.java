/*
 * Adapts PayLogger to TryUtils' exception handler, reporting each throwable's message under a
 * fixed tag; instances come only from forTag.
 */
package com.meituan.android.paybase.utils;

/**
 *
 * 日志记录类，通过日志上报的方式来对异常进行处理。
 */
final class ExceptionLogger implements TryUtils.ExceptionHandler2 {
    private final String tag;

    private ExceptionLogger(String tag) {
        this.tag = tag;
    }

    public static TryUtils.ExceptionHandler2 forTag(String tag) {
        return new ExceptionLogger(tag);
    }

    @Override
    public final void handleException(Throwable throwable) {
        // Only the message is sent, so an exception with no message reports null.
        PayLogger.reportError(tag, throwable.getMessage());
    }
}
