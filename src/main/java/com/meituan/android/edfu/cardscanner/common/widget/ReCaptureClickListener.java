/*
 * Handles a retake tap by calling onRetake on its CaptureView's listener, if one is set; unlike
 * the confirm handler, it leaves both buttons visible.
 */
package com.meituan.android.edfu.cardscanner.common.widget;

import android.view.View;

final class ReCaptureClickListener implements View.OnClickListener {
    final CaptureView captureView;

    ReCaptureClickListener(CaptureView captureView) {
        this.captureView = captureView;
    }

    @Override
    public final void onClick(View view) {
        CaptureView captureView2 = this.captureView;
        if (captureView2.listener != null) {
            captureView2.listener.onRetake();
        }
    }
}
