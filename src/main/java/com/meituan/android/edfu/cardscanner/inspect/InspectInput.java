/*
 * Carries one camera frame and an optional crop rectangle into a task.
 */
package com.meituan.android.edfu.cardscanner.inspect;

import android.graphics.Rect;

import com.meituan.android.edfu.edfucamera.argorithm.RawImage;

public final class InspectInput {
    public RawImage image;
    public Rect cropRect;
}
