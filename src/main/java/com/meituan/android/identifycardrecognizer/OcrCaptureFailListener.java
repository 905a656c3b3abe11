/*
 * Dialog button handler with the same steps as the OCR cancel handler: it dismisses the dialog,
 * returns status "fail", and finishes OcrCaptureActivity.
 */
package com.meituan.android.identifycardrecognizer;

import android.app.Dialog;
import android.content.Intent;

import com.meituan.android.paybase.dialog.PayDialog;

final class OcrCaptureFailListener implements PayDialog.OnClickListener {
    private final OcrCaptureActivity activity;

    private OcrCaptureFailListener(OcrCaptureActivity activity) {
        this.activity = activity;
    }

    public static PayDialog.OnClickListener create(OcrCaptureActivity activity) {
        return new OcrCaptureFailListener(activity);
    }

    @Override
    public final void onClick(Dialog dialog) {
        OcrCaptureActivity activity = this.activity;
        dialog.dismiss();
        Intent intent = new Intent();
        intent.putExtra("status", "fail");
        // Result code -1 is RESULT_OK; the caller has to check the "status" extra to tell this
        // failure apart.
        activity.setResult(-1, intent);
        activity.finish();
    }
}
