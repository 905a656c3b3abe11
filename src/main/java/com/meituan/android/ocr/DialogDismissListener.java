/*
 * Dialog button handler that finishes the fragment's host activity when clicked. The fragment must
 * still be attached, because getActivity() returns null once it is detached.
 */
package com.meituan.android.ocr;

import android.app.Dialog;

import androidx.fragment.app.Fragment;

import com.meituan.android.paybase.dialog.PayDialog;

final class DialogDismissListener implements PayDialog.OnClickListener {
    private final PayBaseCameraFragment fragment;

    private DialogDismissListener(PayBaseCameraFragment fragment) {
        this.fragment = fragment;
    }

    public static PayDialog.OnClickListener create(PayBaseCameraFragment fragment) {
        return new DialogDismissListener(fragment);
    }

    @Override
    public final void onClick(Dialog dialog) {
        Fragment fragment = this.fragment;
        int flag = PayBaseCameraFragment.sFlag;
        fragment.getActivity().finish();
    }
}
