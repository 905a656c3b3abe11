package com.meituan.android.edfu.cardscanner.presenter;

import android.app.Activity;

import com.meituan.android.edfu.cardscanner.CardScanner;
import com.meituan.android.edfu.cardscanner.constants.ErrorMessages;
import com.meituan.android.edfu.cardscanner.detector.ProcessorImpl;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;
import com.meituan.android.edfu.edfucamera.cameraview.EdfuCameraView;

/**
 * A camera page presenter: holds the camera, the mask view and the card type's processor, and ends
 * the page with a result, or with "user cancel" on back.
 */
public abstract class BasePresenter<V> implements Presenter {
    protected final Activity activity;
    protected final EdfuCameraView camera;
    protected final ProcessorImpl processor;
    protected final int cardMode;
    protected final long startTime;
    protected V maskView;

    protected BasePresenter(Activity activity, EdfuCameraView camera, int cardMode, long startTime) {
        this.activity = activity;
        this.camera = camera;
        this.cardMode = cardMode;
        this.startTime = startTime;
        this.processor = new ProcessorImpl(cardMode);
    }

    public void setMaskView(V maskView) {
        this.maskView = maskView;
    }

    public EdfuCameraView getCamera() {
        return camera;
    }

    public void onBackPressed() {
        finishWithError(1007);
    }

    /** Hands the result to the scanner's listener and closes the page, on the main thread. */
    public void notifyResult(final RecognizeResult result) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CardScanner.getInstance().notifyResult(result);
                activity.finish();
            }
        });
    }

    protected void finishWithError(final int code) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CardScanner.getInstance().notifyError(code, ErrorMessages.getMessage(code));
                activity.finish();
            }
        });
    }

    public void release() {
        camera.setFrameCallback(null);
        processor.release();
    }
}
