package com.meituan.android.mrn.component.pageview;

/**
 * Told how the page hosted by an MRNPageView loads.
 */
public interface IMRNPageViewCallback {
    void onStatusChanged(MRNPageViewStatus status, int errorCode, String errorMsg);
}
