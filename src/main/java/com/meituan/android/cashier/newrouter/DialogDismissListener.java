/*
 * Bridges PayDialog dismissal to the cashier router. Each onDismiss call ignores the Dialog it is
 * given and calls CashierRouterFragment's static dismissDialog with the fragment fixed at
 * creation.
 */
package com.meituan.android.cashier.newrouter;

import android.app.Dialog;

import com.meituan.android.paybase.dialog.PayDialog;

final class DialogDismissListener implements PayDialog.OnDismissListener {

    private final CashierRouterFragment router;

    private DialogDismissListener(CashierRouterFragment router) {
        this.router = router;
    }

    public static PayDialog.OnDismissListener create(CashierRouterFragment router) {
        return new DialogDismissListener(router);
    }

    @Override
    public final void onDismiss(Dialog dialog) {
        CashierRouterFragment.dismissDialog(router);
    }
}
