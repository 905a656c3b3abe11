package com.meituan.android.mrn.exception;

/**
 * A failure in native module work done for an MRN page, handed to the React context.
 */
public class NativeModuleException extends RuntimeException {
    public NativeModuleException(String message) {
        super(message);
    }

    public NativeModuleException(String message, Throwable cause) {
        super(message, cause);
    }
}
