/*
 * Handles the user's choice on the captured-photo preview. Retake only removes the preview.
 * Confirm removes it on the main thread, then either returns the raw image or starts recognition,
 * depending on the configured scanner type.
 */
package com.meituan.android.edfu.cardscanner.maskview;

import android.graphics.Bitmap;

import com.meituan.android.edfu.cardscanner.CardScanner;
import com.meituan.android.edfu.cardscanner.common.widget.CaptureView;
import com.meituan.android.edfu.cardscanner.presenter.BasePresenter2;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;

final class CaptureResultListener implements CaptureView.CaptureResultListener  {

    final AbstractMaskView maskView;

    final CaptureView captureView;

    final Bitmap bitmap;

    CaptureResultListener(AbstractMaskView maskView, CaptureView captureView, Bitmap bitmap) {
        this.maskView = maskView;
        this.captureView = captureView;
        this.bitmap = bitmap;
    }

    @Override
    public final void onRetake() {
        // Removing the preview shows the live mask again; it does not start a new capture.
        maskView.container.removeView(captureView);
    }

    //用户点击确定
    @Override
    public final void onConfirm() {
        // Posted to the main-thread handler so that the view removal and what follows run on the
        // UI thread.
        maskView.handler.post(new Runnable() {
            @Override
            public void run() {
                maskView.container.removeView(captureView);
                // type 1 hands the captured image back without recognizing it
                if (CardScanner.getInstance().getConfig().getType() == 1) {
                    RecognizeResult result = new RecognizeResult();
                    result.image = bitmap;
                    ((BasePresenter2) maskView.presenter).notifyResult(result);
                } else {
                    // Recognition is queued as a separate message, so it runs only after this one
                    // has finished removing the preview.
                    maskView.handler.post(new RecognizeRunnable(maskView, bitmap));
                }
            }
        });
    }

}
