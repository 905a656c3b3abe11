package com.meituan.android.pay.desk.pack;

/**
 * What the pay desk does before the payment-method dialog of its bank row opens.
 */
public interface PackCallback {

    void beforeSelectDialog();
}
