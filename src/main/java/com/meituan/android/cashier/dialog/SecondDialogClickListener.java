package com.meituan.android.cashier.dialog;

import android.view.View;

/**
 * Click listener that holds a CashierPopupController and hands every click to its
 * handleSecondClick, ignoring the clicked view; the private constructor leaves create as the only
 * way to build one.
 */
final class SecondDialogClickListener implements View.OnClickListener {
    private final CashierPopupController owner;

    private SecondDialogClickListener(CashierPopupController cashierPopupController) {
        this.owner = cashierPopupController;
    }

    public static View.OnClickListener create(CashierPopupController cashierPopupController) {
        return new SecondDialogClickListener(cashierPopupController);
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.owner.handleSecondClick();
    }
}
