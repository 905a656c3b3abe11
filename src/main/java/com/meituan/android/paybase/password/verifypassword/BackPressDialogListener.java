/*
 * Turns a click on a pay dialog into the password-verify activity's own back-press handling, so
 * that dialog button behaves like pressing Back; the private constructor means instances come only
 * from create.
 */
package com.meituan.android.paybase.password.verifypassword;

import android.app.Dialog;

import com.meituan.android.paybase.dialog.PayDialog.OnDialogClickListener;

final class BackPressDialogListener implements OnDialogClickListener {

    private final PasswordVerifyActivity activity;

    private BackPressDialogListener(PasswordVerifyActivity activity) {
        this.activity = activity;
    }

    public static OnDialogClickListener create(PasswordVerifyActivity activity) {
        return new BackPressDialogListener(activity);
    }

    @Override
    public final void onClick(Dialog dialog) {
        activity.onBackPressed();
    }
}
