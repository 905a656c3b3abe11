/*
 * Dialog button handler that dismisses the dialog, then ends OcrCaptureActivity with a failure
 * result.
 */
package com.meituan.android.identifycardrecognizer;

import android.app.Dialog;
import android.content.Intent;

import com.meituan.android.paybase.dialog.PayDialog;

final class OcrCaptureCancelListener implements PayDialog.OnClickListener {
    private final OcrCaptureActivity activity;

    private OcrCaptureCancelListener(OcrCaptureActivity activity) {
        this.activity = activity;
    }

    public static PayDialog.OnClickListener create(OcrCaptureActivity activity) {
        return new OcrCaptureCancelListener(activity);
    }

    @Override
    public final void onClick(Dialog dialog) {
        OcrCaptureActivity activity = this.activity;
        dialog.dismiss();
        Intent intent = new Intent();
        intent.putExtra("status", "fail");
        // -1 is Activity.RESULT_OK, so the failure shows only in the "status" extra, set to
        // "fail", not in the result code.
        activity.setResult(-1, intent);
        activity.finish();
    }
}
