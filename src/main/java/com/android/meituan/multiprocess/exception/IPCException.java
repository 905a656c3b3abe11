package com.android.meituan.multiprocess.exception;

/**
 * A call to another process of the app that failed.
 */
public class IPCException extends Exception {

    public IPCException(String message) {
        super(message);
    }

    public IPCException(String message, Throwable cause) {
        super(message, cause);
    }
}
