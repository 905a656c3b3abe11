/*
 * Checked exception that carries an integer error code next to its message and optional cause; the
 * code is fixed at construction.
 */
package com.meituan.msc.modules.apploader.events;

/**
 * 小程序加载过程中的事件；出错时带错误码与原因。
 */
public class AppLoadEvent extends Exception {
    private final int errorCode;

    public AppLoadEvent(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public AppLoadEvent(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
