/*
 * Listener told when a payment starts and when its result arrives.
 */
package com.meituan.android.paybase.moduleinterface.payment;

public interface PayActionListener {

    void onPayResult(String tradeNo, int status, PayResult result);

    void onPayStart();

}
