/*
 * Payer that launches nothing: it ignores scheme and callBack and at once notifies
 * PaymentChannelManager of "credit" with status 1 and no PayResult.
 */
package com.meituan.android.paymentchannel.payers;

import android.app.Activity;

import com.meituan.android.paybase.moduleinterface.payment.Payer;

public final class CreditPayer implements Payer {
    @Override
    public final void pay(Activity activity, String scheme, String callBack) {
        com.meituan.android.paymentchannel.PaymentChannelManager.getInstance().notifyPayResult(activity, "credit", 1, null);
    }
}
