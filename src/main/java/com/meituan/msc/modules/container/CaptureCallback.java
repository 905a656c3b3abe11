package com.meituan.msc.modules.container;

import android.graphics.Bitmap;

public interface CaptureCallback {
    void onCaptureFailed();

    void onCaptureSuccess(Bitmap bitmap);
}
