package com.meituan.android.rn.mrnmodule.global.mrnpageview;

/**
 * Told how a page embedded in a view loads.
 */
public interface IMRNPageViewCallback {
    default void onStatusChanged(int status, int errorCode, String errorMessage) {
    }
}
