/*
 * Does nothing for every CardMaskView callback. getView hands back a blank placeholder view.
 */
package com.meituan.android.edfu.cardscanner.maskview;

import android.app.Activity;
import android.view.View;

import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;
import com.meituan.android.edfu.edfucamera.argorithm.RawImage;

public final class EmptyMaskView implements CardMaskView {

    private Activity activity;

    public EmptyMaskView(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onFrame(RawImage rawImage) {
    }

    @Override
    public void notifyResult(RecognizeResult result) {

    }

    @Override
    public View getView() {
        // A new View is built on every call and is not cached, so two calls return two different
        // views.
        return new View(activity);
    }
}
