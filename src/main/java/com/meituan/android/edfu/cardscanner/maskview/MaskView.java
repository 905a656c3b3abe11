package com.meituan.android.edfu.cardscanner.maskview;

import android.view.View;

import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;

/**
 * The layer over the camera preview: its view, shown and hidden with the page, and the result it
 * hands on.
 */
public interface MaskView {
    void onShow();

    void onHide();

    void notifyResult(RecognizeResult result);

    View getView();

    /** Told when the page gets an activity result, such as the return from the settings page. */
    default void onActivityResult() {
    }
}
