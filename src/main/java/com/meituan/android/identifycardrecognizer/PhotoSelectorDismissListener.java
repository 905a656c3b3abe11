/*
 * Dialog button handler with the same steps as the close handler: it dismisses the dialog, then
 * finishes PhotoSelectorActivity without a result.
 */
package com.meituan.android.identifycardrecognizer;

import android.app.Dialog;

import com.meituan.android.paybase.dialog.PayDialog;

final class PhotoSelectorDismissListener implements PayDialog.OnClickListener {
    private final PhotoSelectorActivity activity;

    private PhotoSelectorDismissListener(PhotoSelectorActivity activity) {
        this.activity = activity;
    }

    /**
     * Static factory that binds the activity through the private constructor.
     */
    public static PayDialog.OnClickListener create(PhotoSelectorActivity activity) {
        return new PhotoSelectorDismissListener(activity);
    }

    @Override // com.meituan.android.paybase.dialog.PayDialog.OnClickListener
    public final void onClick(Dialog dialog) {
        dialog.dismiss();
        this.activity.finish();
    }
}
