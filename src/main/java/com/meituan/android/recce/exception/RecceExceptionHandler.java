/*
 * DefaultExceptionHandler implements this by logging; RecceContext.reportError calls
 * handleException with code -1.
 */
package com.meituan.android.recce.exception;

/**
 * Recce 实例的错误出口：运行异常与页面通知的错误
 */
public interface RecceExceptionHandler {
    void handleException(int code, String message, Throwable throwable);

    void handleNotifyError(int code, String message, String detail);
}
