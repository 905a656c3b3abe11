/*
 * Receives the outcome of the guide dialog: a Result to launch, or a close.
 */
package com.meituan.android.cashier.newrouter.cashierdialog;

public interface CashierDialogCallback {
    void onResult(final CashierDialogHandler.Result result);
    void onClose();
}
