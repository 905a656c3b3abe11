/*
 * Dialog button handler that hands a retry to IdCardCaptureActivity.retryCapture for its bound
 * activity; the dialog is not dismissed in this class.
 */
package com.meituan.android.identifycardrecognizer;

import android.app.Dialog;

import com.meituan.android.paybase.dialog.PayDialog;

final class IdCardCaptureRetryListener implements PayDialog.OnClickListener {
    private final IdCardCaptureActivity activity;

    private IdCardCaptureRetryListener(IdCardCaptureActivity activity) {
        this.activity = activity;
    }

    /**
     * Static factory that wraps the private constructor and binds the activity.
     */
    public static PayDialog.OnClickListener create(IdCardCaptureActivity activity) {
        return new IdCardCaptureRetryListener(activity);
    }

    @Override
    public final void onClick(Dialog dialog) {
        IdCardCaptureActivity.retryCapture(this.activity);
    }
}
