/*
 * Dialog button handler that ends IdCardCaptureActivity with a failure result, then dismisses the
 * dialog and finishes the activity.
 */
package com.meituan.android.identifycardrecognizer;

import android.app.Dialog;
import android.content.Intent;

import com.meituan.android.paybase.dialog.PayDialog;

final class IdCardCaptureFailListener implements PayDialog.OnClickListener {
    private final IdCardCaptureActivity activity;

    private IdCardCaptureFailListener(IdCardCaptureActivity activity) {
        this.activity = activity;
    }

    /**
     * Static factory in place of the private constructor; each call builds a new listener bound to
     * the given activity.
     */
    public static PayDialog.OnClickListener create(IdCardCaptureActivity activity) {
        return new IdCardCaptureFailListener(activity);
    }

    @Override
    public final void onClick(Dialog dialog) {
        IdCardCaptureActivity activity = this.activity;
        Intent intent = new Intent();
        intent.putExtra("status", "fail");
        // The code -1 is Activity.RESULT_OK, so the caller sees a normal result code and must read
        // the "status" extra, here "fail", to detect the failure.
        activity.setResult(-1, intent);
        dialog.dismiss();
        activity.finish();
    }
}
