/*
 * Lets StandardCashierHandler ask its host for a retry or report that its dialog was dismissed.
 */
package com.meituan.android.cashier.business;

public interface CashierFlowCallback {
    void onRetryRequested();

    void onDismiss();
}
