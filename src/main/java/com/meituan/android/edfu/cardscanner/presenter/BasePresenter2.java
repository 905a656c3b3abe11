package com.meituan.android.edfu.cardscanner.presenter;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.meituan.android.edfu.camerainterface.camera.Size;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;

/**
 * What a capture mask view asks of its presenter: camera area and sizes, zoom, recognition of the
 * confirmed picture, the result and cancelling.
 */
public interface BasePresenter2 {
    void setPreviewRect(Rect rect);

    void initCamera();

    void setPreviewSize(Size size);

    void setPictureSize(Size size);

    float getMaxRatio();

    float getMinRatio();

    void setZoom(float zoom);

    void recognize(Bitmap bitmap);

    void notifyResult(RecognizeResult result);

    void cancel();
}
