/*
 * Re-exports two string resource ids of the cashier module's R class as int constants under the
 * same names; the private constructor blocks instances.
 */
package com.meituan.android.cashier.common;

/**
 * The string resources of this package, by name.
 */
public final class CommonStrings {
    public static final int cashier_common__error_msg_pay_later = com.meituan.android.cashier.R.string.cashier_common__error_msg_pay_later;
    public static final int paycommon__error_msg_load_later = com.meituan.android.cashier.R.string.paycommon__error_msg_load_later;

    private CommonStrings() {
    }
}
