/*
 * Exception that always reports error level 1, whatever constructor was used.
 */
package com.meituan.msi.api;

import androidx.annotation.IntRange;

import com.meituan.msi.bean.ApiException;

/**
 * 错误级别为忽略（1）的异常
 */
public class IgnoreApiException extends ApiException {

    public IgnoreApiException(int errno, String msg) {
        super(errno, msg);
    }

    public IgnoreApiException(String msg) {
        super(msg);
    }

    public IgnoreApiException(String msg, @IntRange(from = -999999999, to = 999999999) int errno) {
        // Passes level 1 to the superclass explicitly; getErrorLevel below returns 1 in any case.
        super(msg, 1, errno);
    }

    public IgnoreApiException(int errno, String msg, Throwable cause) {
        super(errno, msg, cause);
    }

    @Override
    public int getErrorLevel() {
        return 1;
    }
}
