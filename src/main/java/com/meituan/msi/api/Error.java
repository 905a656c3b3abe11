/*
 * Deprecated error value that builds its number from a level and a four-digit tail.
 */
package com.meituan.msi.api;

import androidx.annotation.IntRange;

@Deprecated
public class Error implements IError {
    MSIError error;
    private int errorLevel;
    private int errno;

    /**
     * 兼容原来的错误码数字尾数 从 1 开始
     * @param errorLevel 错误级别
     * @param code       错误码尾数
     */
    @Deprecated
    public Error(int errorLevel, @IntRange(from = 1, to = 9999) int code) {
        // Level 2 with code 5 gives 2 * 10000 + 5 = 20005.
        errno = errorLevel * 10000 + code;
        this.errorLevel = errorLevel;
    }

    @Override
    public int getErrno() {
        return errno;
    }

    @Override
    public int getErrorLevel() {
        return errorLevel;
    }

}
