/*
 * Payer that passes scheme and callBack straight to PayJumpUtils.startPayForResult with the fixed
 * request code 1313.
 */
package com.meituan.android.paymentchannel.payers;

import android.app.Activity;

import com.meituan.android.pay.utils.PayJumpUtils;
import com.meituan.android.paybase.moduleinterface.payment.Payer;

public final class ActivityResultPayer implements Payer {
    @Override
    public final void pay(Activity activity, String scheme, String callBack) {
        PayJumpUtils.startPayForResult(activity, scheme, callBack, 1313);
    }
}
