/*
 * A dismiss listener for the positive button of StandardCashierHandler's error 117003 dialog.
 * Pressing the button calls onDismiss on the handler's CashierFlowCallback.
 */
package com.meituan.android.cashier.business;

import android.app.Dialog;

import com.meituan.android.paybase.dialog.PayDialog.DialogDismissListener;

final class StandardDialogListener implements DialogDismissListener {
    private final StandardCashierHandler owner;

    private StandardDialogListener(StandardCashierHandler owner) {
        this.owner = owner;
    }

    public static DialogDismissListener create(StandardCashierHandler owner) {
        return new StandardDialogListener(owner);
    }

    @Override
    public final void onDismiss(Dialog dialog) {
        owner.callback.onDismiss();
    }
}
