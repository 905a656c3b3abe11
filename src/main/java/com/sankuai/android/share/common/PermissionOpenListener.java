/*
 * Click listener for the permission dialog's retry button that passes the click to
 * openPermissionSettings on the dialog it was built with.
 */
package com.sankuai.android.share.common;

import android.view.View;

public final class PermissionOpenListener implements View.OnClickListener {
    public final PermissionDialogFragment dialog;

    public PermissionOpenListener(PermissionDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        PermissionDialogFragment.openPermissionSettings(dialog);
    }
}
