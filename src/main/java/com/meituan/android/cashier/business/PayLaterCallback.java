/*
 * Receives a pay-later outcome: the result string, or a plain pay-later signal on cancel.
 */
package com.meituan.android.cashier.business;

public interface PayLaterCallback {
    void onPayLaterResult(String s);

    void onPayLater();
}
