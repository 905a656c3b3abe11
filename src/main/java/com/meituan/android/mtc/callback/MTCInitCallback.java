package com.meituan.android.mtc.callback;

/**
 * The outcome of the canvas runtime's start: success, or the failed stage (1 base library,
 * 2 native library) with a message.
 */
public interface MTCInitCallback {

    void onSuccess();

    void onError(int status, String errorMsg);
}
