/*
 * Gathers the pay type keys as constants, plus one fixed set built from them.
 */
package com.meituan.android.pay.common.payment.data;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The pay types the desk knows how to show in its common list view.
 */
public final class PaymentTypeRegistry {

    public static final String CARD_PAY = "cardpay";
    public static final String BANK_SELECT_PAY = "bankselectpay";
    public static final String QUICK_BANK = "quickbank";
    public static final String BALANCE_PAY = "balancepay";
    public static final String CREDIT_PAY = "creditpay";
    public static final String FOREIGN_CARD_PAY = "foreigncardpay";

    /**
     * Unmodifiable, so add or remove throws UnsupportedOperationException. Lookups match exact
     * strings, so "CardPay" is not in it.
     */
    public static final Set<String> TYPE_AVAILABLE = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            CARD_PAY, BANK_SELECT_PAY, QUICK_BANK, BALANCE_PAY, CREDIT_PAY, FOREIGN_CARD_PAY)));

    private PaymentTypeRegistry() {
    }
}
