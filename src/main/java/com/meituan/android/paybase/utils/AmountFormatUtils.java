package com.meituan.android.paybase.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Money amounts as text: at most two decimals, without trailing zeros ("12", "12.5", "0.01").
 */
public final class AmountFormatUtils {

    private AmountFormatUtils() {
    }

    public static String formatAmount(double amount) {
        BigDecimal value = new BigDecimal(String.valueOf(amount)).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        return value.signum() == 0 ? "0" : value.toPlainString();
    }
}
