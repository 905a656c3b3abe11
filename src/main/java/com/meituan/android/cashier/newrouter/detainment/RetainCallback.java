/*
 * Receives the signal that the cashier should go ahead and exit.
 */
package com.meituan.android.cashier.newrouter.detainment;

public interface RetainCallback {
    void onExit();
}
