package com.dianping.base.push.pushservice;

import android.text.TextUtils;

import com.meituan.android.pay.common.payment.data.PaymentTypeRegistry;

/**
 * Pay-type tests of the pay desk (a pay helper kept under this package name by its callers).
 */
public final class PayTypeHelper {

    private PayTypeHelper() {
    }

    /** The pay types the standard desk renders itself (see PaymentTypeRegistry). */
    public static boolean isStandardPayType(String payType) {
        return payType != null && PaymentTypeRegistry.TYPE_AVAILABLE.contains(payType);
    }

    /** The pay types whose choice opens a bank-card list. */
    public static boolean isBankSelectType(String payType) {
        return TextUtils.equals(payType, PaymentTypeRegistry.BANK_SELECT_PAY)
                || TextUtils.equals(payType, PaymentTypeRegistry.CARD_PAY);
    }
}
