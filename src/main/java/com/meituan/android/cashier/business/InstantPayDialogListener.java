/*
 * A dismiss listener for the positive button of the dialog that InstantPayHandler shows for error
 * 117003. Pressing the button calls InstantPayHandler.cancelPayment, which signals onCancel on the
 * owner's callback.
 */
package com.meituan.android.cashier.business;

import android.app.Dialog;

import com.meituan.android.paybase.dialog.PayDialog.DialogDismissListener;

final class InstantPayDialogListener implements DialogDismissListener {
    private final InstantPayHandler owner;

    private InstantPayDialogListener(InstantPayHandler owner) {
        this.owner = owner;
    }

    public static DialogDismissListener create(InstantPayHandler owner) {
        return new InstantPayDialogListener(owner);
    }

    @Override
    public final void onDismiss(Dialog dialog) {
        InstantPayHandler.cancelPayment(owner);
    }
}
