/*
 * Re-exports four string resource ids from this package's R class as constants, so callers reach
 * them through one class; each value is a resource id, not the text itself.
 */
package com.meituan.android.cashier;

/**
 * The string resources of this package, by name.
 */
public final class CashierStrings {
    public static final int cashier__error_msg_pay_later = com.meituan.android.cashier.R.string.cashier__error_msg_pay_later;
    public static final int cashier__pay_error_msg_try_later = com.meituan.android.cashier.R.string.cashier__pay_error_msg_try_later;
    public static final int cashier_common__error_msg_pay_later = com.meituan.android.cashier.R.string.cashier_common__error_msg_pay_later;
    public static final int paycommon__error_msg_load_later = com.meituan.android.cashier.R.string.paycommon__error_msg_load_later;

    private CashierStrings() {
    }
}
