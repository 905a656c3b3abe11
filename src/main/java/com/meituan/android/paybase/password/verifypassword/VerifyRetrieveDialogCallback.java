package com.meituan.android.paybase.password.verifypassword;

import android.app.Dialog;

import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.android.paybase.password.retrievepassword.RetrievePasswordActivity;

/**
 * Action for the retrieve button of VerifyPasswordFragment's error dialog.
 */
final class VerifyRetrieveDialogCallback implements BasePayDialog.OnClickListener {

    private final VerifyPasswordFragment fragment;

    private VerifyRetrieveDialogCallback(VerifyPasswordFragment fragment) {
        this.fragment = fragment;
    }

    public static BasePayDialog.OnClickListener create(VerifyPasswordFragment fragment) {
        return new VerifyRetrieveDialogCallback(fragment);
    }

    @Override
    public void onClick(Dialog dlg) {
        VerifyPasswordFragment fragment = this.fragment;
        // The dialog can outlive the fragment, and a detached fragment has no activity. The
        // request code is the fragment's, as for its forget-password link.
        if (fragment.isAdded()) {
            RetrievePasswordActivity.launch(fragment.getActivity(), fragment.getRetrieveRequestCode());
        }
    }
}
