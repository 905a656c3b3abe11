/*
 * Hooks through which CashierPaymentController reads the chosen channel and reports each payment
 * outcome.
 */
package com.meituan.android.cashier.business;

public interface PaymentFlowCallback {
    String getSelectedChannel();

    boolean isInterrupted();

    void onFallback();

    void onRedirect(String message);

    void onPaySuccess();
}
