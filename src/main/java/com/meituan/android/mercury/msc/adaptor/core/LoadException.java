package com.meituan.android.mercury.msc.adaptor.core;

/**
 * A failed meta-info request; the error type tells the stage (see the constants).
 */
public class LoadException extends MscException {

    public static final int TYPE_NETWORK = 1;
    public static final int TYPE_SERVER = 2;
    public static final int TYPE_PARSE = 3;

    public LoadException(int errorType, String message, Throwable cause) {
        super(errorType, message, cause);
    }

    public int getErrorType() {
        return getErrorCode();
    }
}
