/*
 * Re-exports three string resource ids from the cashier's generated R class, so code in this
 * package can name them through this class. The private constructor keeps it from being
 * instantiated.
 */
package com.meituan.android.paymentchannel;

/**
 * The string resources of this package, by name.
 */
public final class PaymentChannelStrings {
    public static final int paymentchannel__alipay_hk__not_installed = com.meituan.android.cashier.R.string.paymentchannel__alipay_hk__not_installed;
    public static final int paymentchannel__wechat__not_supported = com.meituan.android.cashier.R.string.paymentchannel__wechat__not_supported;
    public static final int wallet_outside_back_scheme = com.meituan.android.cashier.R.string.wallet_outside_back_scheme;

    private PaymentChannelStrings() {
    }
}
