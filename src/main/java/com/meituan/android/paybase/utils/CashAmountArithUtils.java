package com.meituan.android.paybase.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Money arithmetic on exact decimals: each number goes through its decimal string, so 0.1f stays
 * 0.1. Sums and differences are rounded half up to cents.
 */
public final class CashAmountArithUtils {
    private static final int CENTS = 2;

    private CashAmountArithUtils() {
    }

    /** A number or a numeric string as a decimal; null or a non-numeric string gives 0. */
    public static BigDecimal toBigDecimal(Object value) {
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        if (value == null) {
            return BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    public static BigDecimal add2(Number a, Number b) {
        return toBigDecimal(a).add(toBigDecimal(b)).setScale(CENTS, RoundingMode.HALF_UP);
    }

    public static BigDecimal subtract2(Number a, Number b) {
        return toBigDecimal(a).subtract(toBigDecimal(b)).setScale(CENTS, RoundingMode.HALF_UP);
    }

    /** Negative, zero or positive as a is less than, equal to or more than b. */
    public static int compareNumbers(Number a, Number b) {
        return toBigDecimal(a).compareTo(toBigDecimal(b));
    }
}
