/*
 * Click listener that holds a CashierGuideController and on each click passes it to the static
 * handleRefreshClick instead of calling an instance method; the clicked view is ignored and only
 * create builds one.
 */
package com.meituan.android.cashier.dialog;

import android.view.View;

final class GroupRefreshClickListener implements View.OnClickListener {
    private final CashierGuideController owner;

    private GroupRefreshClickListener(CashierGuideController cashierGuideController) {
        this.owner = cashierGuideController;
    }

    public static View.OnClickListener create(CashierGuideController cashierGuideController) {
        return new GroupRefreshClickListener(cashierGuideController);
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        CashierGuideController.handleRefreshClick(this.owner);
    }
}
