package com.eidlink.idocr.sdk.listener;

/**
 * Stand-in for the eID reader SDK's result listener (a device and identity-service SDK that is not
 * rebuilt). Only the member the app calls.
 */
public interface OnGetResultListener {
    void onFailed(int code, String message, String detail);
}
