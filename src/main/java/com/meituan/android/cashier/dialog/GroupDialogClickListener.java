/*
 * Click listener that holds a CashierGuideController and hands every click to its instance method
 * handleGroupDialogClick, ignoring the clicked view; only create builds one, the constructor being
 * private.
 */
package com.meituan.android.cashier.dialog;

import android.view.View;

final class GroupDialogClickListener implements View.OnClickListener {
    private final CashierGuideController owner;

    private GroupDialogClickListener(CashierGuideController cashierGuideController) {
        this.owner = cashierGuideController;
    }

    public static View.OnClickListener create(CashierGuideController cashierGuideController) {
        return new GroupDialogClickListener(cashierGuideController);
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.owner.handleGroupDialogClick();
    }
}
