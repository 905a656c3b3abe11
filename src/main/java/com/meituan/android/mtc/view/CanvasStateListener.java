package com.meituan.android.mtc.view;

/**
 * The start of a canvas view: base JS run, canvas ready, or the failure reason.
 */
public interface CanvasStateListener {

    void onBaseJsExecuted();

    void onCanvasReady();

    void onError(String failReason);
}
