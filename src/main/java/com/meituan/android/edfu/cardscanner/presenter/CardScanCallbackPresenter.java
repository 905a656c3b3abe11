/*
 * Drives manual capture. takePicture hands the camera's picture to the mask view's callback; the
 * mask view later calls recognize with the confirmed bitmap. The result is posted to the main
 * thread and given to maskView.notifyResult instead of ending the page here. Zoom calls pass
 * straight to the camera, and setMaskView must be called before recognize, since the result
 * callback dereferences maskView.
 */
package com.meituan.android.edfu.cardscanner.presenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.meituan.android.edfu.camerainterface.camera.Size;
import com.meituan.android.edfu.cardscanner.maskview.MaskView;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeCallback;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;
import com.meituan.android.edfu.edfucamera.cameraview.EdfuCameraView;

/**
 * Manual capture (page mode 1): the user takes a picture, confirms it, and the picture is
 * recognized; the mask view gets the result and hands it back here to end the page.
 */
public final class CardScanCallbackPresenter extends BaseScanPresenter<MaskView> implements CardScanPresenter, BasePresenter2 {
    private Rect previewRect;
    private Size previewSize;
    private Size pictureSize;

    public CardScanCallbackPresenter(Activity activity, EdfuCameraView camera, int cardMode, long startTime) {
        super(activity, camera, cardMode, startTime);
    }

    /**
     * Adapts the camera's PictureCallback to the presenter's TakePictureCallback. The bitmap
     * passes on unchanged, with no thread switch.
     */
    public void takePicture(final TakePictureCallback callback) {
        camera.takePicture(new EdfuCameraView.PictureCallback() {
            @Override
            public void onPictureTaken(Bitmap bitmap) {
                callback.onPictureTaken(bitmap);
            }
        });
    }

    @Override
    public void setPreviewRect(Rect rect) {
        this.previewRect = rect;
    }

    @Override
    public void initCamera() {
        // Each capture setup starts at the camera's minimum zoom.
        camera.setZoom(camera.getMinZoom());
    }

    @Override
    public void setPreviewSize(Size size) {
        this.previewSize = size;
    }

    @Override
    public void setPictureSize(Size size) {
        this.pictureSize = size;
    }

    @Override
    public float getMaxRatio() {
        // The mask view's ratios are the camera's zoom values themselves, with no conversion, so
        // they fit setZoom directly.
        return camera.getMaxZoom();
    }

    @Override
    public float getMinRatio() {
        return camera.getMinZoom();
    }

    @Override
    public void setZoom(float zoom) {
        camera.setZoom(zoom);
    }

    @Override
    public void recognize(Bitmap bitmap) {
        recognize(bitmap, new RecognizeCallback() {
            @Override
            public void onResult(final RecognizeResult result) {
                // The result reaches the mask view on the main thread, since it updates views;
                // maskView must already be set.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        maskView.notifyResult(result);
                    }
                });
            }
        });
    }

    @Override
    public void cancel() {
        // Behaves like a back press: code 1007 with its message, then the page finishes on the
        // main thread.
        finishWithError(1007);
    }
}
