/*
 * Checked exception for container API failures, carrying an integer error code alongside the
 * message.
 */
package com.meituan.msc.modules.api;

/**
 * 容器 API 的错误：错误码与原因
 */
public class ApiException2 extends Exception {
    private final int errorCode;

    public ApiException2(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
