package com.meituan.android.edfu.cardscanner.maskview;

import com.meituan.android.edfu.edfucamera.argorithm.RawImage;

/**
 * A mask over the scanning preview that also sees each camera frame.
 */
public interface CardMaskView extends MaskView {
    void onFrame(RawImage rawImage);
}
