package com.meituan.android.paybase.utils;

/**
 * Money amounts as text; see {@link AmountFormatUtils}.
 */
public final class MoneyUtils {

    private MoneyUtils() {
    }

    public static String formatAmount(Number amount) {
        return AmountFormatUtils.formatAmount(amount == null ? 0d : amount.doubleValue());
    }
}
