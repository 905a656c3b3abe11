package com.meituan.android.mercury.msc.adaptor.core;

/**
 * A failed meta-info request as {@link com.meituan.android.mercury.msc.adaptor.callback.MetaInfoListener}
 * gets it.
 */
public class LoadError extends MscException {

    public LoadError(int errorCode, String message, Throwable cause) {
        super(errorCode, message, cause);
    }

    @Override
    public String toString() {
        return "LoadError{" + getErrorCode() + ", " + getMessage() + "}";
    }
}
