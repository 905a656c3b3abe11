package com.meituan.android.paybase.moduleinterface.payment;

import android.app.Activity;

/**
 * A payment channel: starts the payment of one pay type (the registry names each by its key).
 */
public interface Payer {
    void pay(Activity activity, String payData, String extraParam);
}
