/*
 * A dismiss listener for the positive button of the dialog that PayLaterErrorHandler shows for
 * error 117003. Pressing the button calls PayLaterErrorHandler.cancelPayment, which signals
 * onPayLater on the owner's callback.
 */
package com.meituan.android.cashier.business;

import android.app.Dialog;

import com.meituan.android.paybase.dialog.PayDialog.DialogDismissListener;

final class PayLaterDialogListener implements DialogDismissListener {
    private final PayLaterErrorHandler owner;

    private PayLaterDialogListener(PayLaterErrorHandler owner) {
        this.owner = owner;
    }

    public static DialogDismissListener create(PayLaterErrorHandler owner) {
        return new PayLaterDialogListener(owner);
    }

    @Override
    public final void onDismiss(Dialog dialog) {
        PayLaterErrorHandler.cancelPayment(owner);
    }
}
