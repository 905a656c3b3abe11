/*
 * Payer that passes the scheme to PayJumpUtils.startPay, unlike the variants that call
 * startSchemePay; callBack is ignored.
 */
package com.meituan.android.paymentchannel.payers;

import android.app.Activity;

import com.meituan.android.pay.utils.PayJumpUtils;
import com.meituan.android.paybase.moduleinterface.payment.Payer;

public final class WalletPayer implements Payer {
    @Override
    public final void pay(Activity activity, String scheme, String callBack) {
        PayJumpUtils.startPay(activity, scheme);
    }
}
