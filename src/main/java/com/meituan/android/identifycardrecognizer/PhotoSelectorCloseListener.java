/*
 * Dialog button handler that dismisses the dialog first and then finishes PhotoSelectorActivity,
 * without setting any result.
 */
package com.meituan.android.identifycardrecognizer;

import android.app.Dialog;

import com.meituan.android.paybase.dialog.PayDialog;

final class PhotoSelectorCloseListener implements PayDialog.OnClickListener {
    private final PhotoSelectorActivity activity;

    private PhotoSelectorCloseListener(PhotoSelectorActivity activity) {
        this.activity = activity;
    }

    public static PayDialog.OnClickListener create(PhotoSelectorActivity activity) {
        return new PhotoSelectorCloseListener(activity);
    }

    @Override // com.meituan.android.paybase.dialog.PayDialog.OnClickListener
    public final void onClick(Dialog dialog) {
        // Dismissing before finish closes the dialog window while the activity is still alive.
        dialog.dismiss();
        this.activity.finish();
    }
}
