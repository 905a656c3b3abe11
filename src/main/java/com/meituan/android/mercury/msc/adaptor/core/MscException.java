package com.meituan.android.mercury.msc.adaptor.core;

/**
 * A failure of the adaptor with its error code.
 */
public class MscException extends Exception {

    private final int errorCode;

    public MscException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
