package com.dianping.base.push.pushservice;

import android.text.TextUtils;

import com.meituan.android.pay.common.payment.data.PaymentTypeRegistry;

/**
 * Pay-type tests of the pay desk rows (a pay helper kept under this package name by its callers).
 */
public final class PushServiceUtils {

    private PushServiceUtils() {
    }

    /** Pay types whose detail title is not shown after their name (balance and credit). */
    public static boolean isExcludedPayType(String payType) {
        return TextUtils.equals(payType, PaymentTypeRegistry.BALANCE_PAY)
                || TextUtils.equals(payType, PaymentTypeRegistry.CREDIT_PAY);
    }
}
