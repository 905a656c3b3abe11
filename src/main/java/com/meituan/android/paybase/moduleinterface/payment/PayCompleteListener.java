/*
 * Callback with a single no-argument signal that a payment flow completed.
 */
package com.meituan.android.paybase.moduleinterface.payment;

public interface PayCompleteListener {

    void onComplete();

}
