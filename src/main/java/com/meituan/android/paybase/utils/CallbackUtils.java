package com.meituan.android.paybase.utils;

/**
 * Callback types of the pay code.
 */
public final class CallbackUtils {

    private CallbackUtils() {
    }

    public interface BooleanCallback {
        void onResult(boolean result);
    }
}
