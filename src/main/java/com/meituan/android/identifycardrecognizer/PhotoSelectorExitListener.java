/*
 * Dialog button handler that finishes PhotoSelectorActivity directly, without dismissing the
 * dialog first and without setting a result.
 */
package com.meituan.android.identifycardrecognizer;

import android.app.Dialog;

import com.meituan.android.paybase.dialog.PayDialog;

final class PhotoSelectorExitListener implements PayDialog.OnClickListener {
    private final PhotoSelectorActivity activity;

    private PhotoSelectorExitListener(PhotoSelectorActivity activity) {
        this.activity = activity;
    }

    /**
     * Static factory that binds the activity through the private constructor.
     */
    public static PayDialog.OnClickListener create(PhotoSelectorActivity activity) {
        return new PhotoSelectorExitListener(activity);
    }

    @Override // com.meituan.android.paybase.dialog.PayDialog.OnClickListener
    public final void onClick(Dialog dialog) {
        this.activity.finish();
    }
}
