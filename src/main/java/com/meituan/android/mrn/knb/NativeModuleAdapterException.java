package com.meituan.android.mrn.knb;

/**
 * A failure to load or call the native modules exposed to a web page.
 */
public class NativeModuleAdapterException extends Exception {
    public NativeModuleAdapterException(String message) {
        super(message);
    }

    public NativeModuleAdapterException(String message, Throwable cause) {
        super(message, cause);
    }
}
