/*
 * Handles a confirm tap by hiding both buttons of its CaptureView, then calling onConfirm on that
 * view's listener when one is set.
 */
package com.meituan.android.edfu.cardscanner.common.widget;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
    final CaptureView captureView;

    ConfirmClickListener(CaptureView captureView) {
        this.captureView = captureView;
    }

    @Override
    public final void onClick(View view) {
        // INVISIBLE keeps the buttons' layout space while stopping further taps on them.
        this.captureView.reCaptureButton.setVisibility(View.INVISIBLE);
        this.captureView.captureOkButton.setVisibility(View.INVISIBLE);
        if (this.captureView.listener != null) {
            this.captureView.listener.onConfirm();
        }
    }
}
