/*
 * Dialog click listener that starts the password-verify activity's Soter key update flow through
 * launchUpdateSoter; instances come only from the static create factory.
 */
package com.meituan.android.paybase.password.verifypassword;

import android.app.Dialog;

import com.meituan.android.paybase.dialog.PayDialog.OnDialogClickListener;

final class SoterUpdateDialogListener implements OnDialogClickListener {

    private final PasswordVerifyActivity activity;

    private SoterUpdateDialogListener(PasswordVerifyActivity activity) {
        this.activity = activity;
    }

    public static OnDialogClickListener create(PasswordVerifyActivity activity) {
        return new SoterUpdateDialogListener(activity);
    }

    @Override
    public final void onClick(Dialog dialog) {
        activity.launchUpdateSoter();
    }
}
