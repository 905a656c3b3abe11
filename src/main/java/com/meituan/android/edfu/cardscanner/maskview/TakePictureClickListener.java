/*
 * On a shutter tap, asks the presenter for a picture. When the bitmap arrives, it posts to the
 * main thread to build a CaptureView preview showing it. The preview's CaptureResultListener
 * handles retake or confirm, and the preview is added on top of the container.
 */
package com.meituan.android.edfu.cardscanner.maskview;

import android.graphics.Bitmap;
import android.view.View;

import com.dianping.codelog.Utils.CodeLogUtils;
import com.meituan.android.edfu.cardscanner.common.widget.CaptureView;
import com.meituan.android.edfu.cardscanner.presenter.CardScanCallbackPresenter;
import com.meituan.android.edfu.cardscanner.presenter.CardScanPresenter;

final class TakePictureClickListener implements View.OnClickListener {

    final AbstractMaskView maskView;

    TakePictureClickListener(AbstractMaskView maskView) {
        this.maskView = maskView;
    }

    @Override
    public final void onClick(View v) {
        CodeLogUtils.log(maskView.tag, "take picture");
        ((CardScanCallbackPresenter) maskView.presenter).takePicture(new CardScanPresenter.TakePictureCallback() {
            @Override
            public final void onPictureTaken(final Bitmap bmp) {
                // Posting to the main-looper handler keeps view creation on the UI thread whatever
                // thread delivers the picture.
                maskView.handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        CaptureView captureView = new CaptureView(maskView.fragment);
                        captureView.setCaptureImg(bmp);
                        captureView.setOnCaptureResultListener(new CaptureResultListener(maskView, captureView, bmp));
                        // Added as the container's last child, so the preview is drawn above the
                        // mask until a CaptureResultListener removes it.
                        maskView.container.addView(captureView);
                    }
                });
            }
        });
    }
}
