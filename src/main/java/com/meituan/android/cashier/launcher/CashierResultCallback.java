/*
 * Given to launchCashier; returning true from handleResult unregisters the callback, while false
 * keeps the message in the pending map.
 */
package com.meituan.android.cashier.launcher;

public interface CashierResultCallback {
    boolean handleResult(CashierResultMessage message);
}
