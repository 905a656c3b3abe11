/*
 * Screenshot result handler that forwards a captured bitmap to the delegate to become the page
 * background; on failure it only logs a warning with the captured activity.
 */
package com.meituan.msc.modules.container;

import android.app.Activity;
import android.graphics.Bitmap;

import com.meituan.msc.common.utils.DisplayUtil2;
import com.meituan.msc.modules.reporter.MSCLogger;

final class ScreenCaptureCallback implements DisplayUtil2.ScreenshotCallback {

    final TransparentContainerDelegate delegate;
    final Activity activity;

    ScreenCaptureCallback(TransparentContainerDelegate transparentContainerDelegate, Activity activity) {
        delegate = transparentContainerDelegate;
        this.activity = activity;
    }

    @Override
    public final void onFailure() {
        MSCLogger.warn("TransparentContainerDelegate", "captureActivityScreen failed", activity);
    }

    @Override
    public final void onSuccess(Bitmap bitmap) {
        // The bitmap may still be null or too small; applyBackgroundBitmap checks and rejects
        // those cases itself.
        TransparentContainerDelegate.applyBackgroundBitmap(delegate, bitmap);
    }
}
