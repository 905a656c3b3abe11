/*
 * Dialog button handler that calls PhotoSelectorActivity.retry for the bound activity; the dialog
 * is not dismissed here.
 */
package com.meituan.android.identifycardrecognizer;

import android.app.Dialog;

import com.meituan.android.paybase.dialog.PayDialog;

final class PhotoSelectorRetryListener implements PayDialog.OnClickListener {
    private final PhotoSelectorActivity activity;

    private PhotoSelectorRetryListener(PhotoSelectorActivity activity) {
        this.activity = activity;
    }

    /**
     * Static factory that binds the activity through the private constructor.
     */
    public static PayDialog.OnClickListener create(PhotoSelectorActivity activity) {
        return new PhotoSelectorRetryListener(activity);
    }

    @Override // com.meituan.android.paybase.dialog.PayDialog.OnClickListener
    public final void onClick(Dialog dialog) {
        PhotoSelectorActivity.retry(this.activity);
    }
}
