package com.dianping.base.push.pushservice;

import android.text.TextUtils;

import com.meituan.android.pay.common.payment.data.PaymentTypeRegistry;

/**
 * Pay-type tests of the balance-combined desk rows (a pay helper kept under this package name by
 * its callers).
 */
public final class Utils {

    private Utils() {
    }

    /** A balance pay type or unique key ("balancepay", "balancepay_..."). */
    public static boolean isBalancePayType(String payType) {
        return !TextUtils.isEmpty(payType) && payType.startsWith(PaymentTypeRegistry.BALANCE_PAY);
    }
}
