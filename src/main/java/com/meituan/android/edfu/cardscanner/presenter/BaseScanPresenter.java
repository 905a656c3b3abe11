/*
 * Adds recognize to BasePresenter: the bitmap and callback go straight to the processor built for
 * the card mode, and subclasses such as ScanPresenter override it to adjust results.
 */
package com.meituan.android.edfu.cardscanner.presenter;

import android.app.Activity;
import android.graphics.Bitmap;

import com.meituan.android.edfu.cardscanner.recognize.RecognizeCallback;
import com.meituan.android.edfu.edfucamera.cameraview.EdfuCameraView;

/**
 * A presenter that recognizes card images with its processor.
 */
public abstract class BaseScanPresenter<V> extends BasePresenter<V> {

    protected BaseScanPresenter(Activity activity, EdfuCameraView camera, int cardMode, long startTime) {
        super(activity, camera, cardMode, startTime);
    }

    public void recognize(Bitmap bitmap, RecognizeCallback callback) {
        processor.recognize(bitmap, callback);
    }
}
