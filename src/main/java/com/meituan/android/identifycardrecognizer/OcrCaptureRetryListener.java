/*
 * Dialog button handler that passes a retry to OcrCaptureActivity.retryCapture; the dialog is not
 * dismissed here.
 */
package com.meituan.android.identifycardrecognizer;

import android.app.Dialog;

import com.meituan.android.paybase.dialog.PayDialog;

final class OcrCaptureRetryListener implements PayDialog.OnClickListener {
    private final OcrCaptureActivity activity;

    private OcrCaptureRetryListener(OcrCaptureActivity activity) {
        this.activity = activity;
    }

    /**
     * Static factory around the private constructor that binds the activity.
     */
    public static PayDialog.OnClickListener create(OcrCaptureActivity activity) {
        return new OcrCaptureRetryListener(activity);
    }

    @Override
    public final void onClick(Dialog dialog) {
        OcrCaptureActivity.retryCapture(this.activity);
    }
}
