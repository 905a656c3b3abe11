package com.meituan.android.mrn.interfaces.preload;

/**
 * Told once whether a JS bundle was preloaded: success, or an error code, message and cause.
 */
public interface IMRNPreLoadCallback {
    void onPreLoadSuccess();

    void onPreLoadError(int code, String message, Throwable throwable);
}
