package com.meituan.android.cashier;

/**
 * The color resources of this package, by name.
 */
public final class CashierColors {
    public static final int cashier__color = com.meituan.android.cashier.R.color.cashier__color;

    private CashierColors() {
    }
}
