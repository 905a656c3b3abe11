/*
 * Same body as BankCardPayer and WalletPayerF: the scheme goes to PayJumpUtils.startSchemePay, and
 * callBack is ignored.
 */
package com.meituan.android.paymentchannel.payers;

import android.app.Activity;

import com.meituan.android.pay.utils.PayJumpUtils;
import com.meituan.android.paybase.moduleinterface.payment.Payer;

public final class WalletPayerK implements Payer {
    @Override
    public final void pay(Activity activity, String scheme, String callBack) {
        PayJumpUtils.startSchemePay(activity, scheme);
    }
}
