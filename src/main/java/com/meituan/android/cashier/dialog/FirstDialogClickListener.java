/*
 * Click listener that holds a CashierPopupController and hands every click to its
 * handleFirstClick, ignoring the clicked view; the private constructor leaves create as the only
 * way to build one.
 */
package com.meituan.android.cashier.dialog;

import android.view.View;

final class FirstDialogClickListener implements View.OnClickListener {
    private final CashierPopupController owner;

    private FirstDialogClickListener(CashierPopupController cashierPopupController) {
        this.owner = cashierPopupController;
    }

    public static View.OnClickListener create(CashierPopupController cashierPopupController) {
        return new FirstDialogClickListener(cashierPopupController);
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.owner.handleFirstClick();
    }
}
