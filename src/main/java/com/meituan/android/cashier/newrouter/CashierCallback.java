/*
 * Single callback a caller implements to learn that the cashier finished.
 */
package com.meituan.android.cashier.newrouter;

public interface CashierCallback {
    void onCashierFinish();
}
