package com.meituan.android.pay.base;

/**
 * The resources of the pay container base, by name.
 */
public final class PayBaseResources {
    /** A fully transparent colour, the window background of pay screens. */
    public static final int pay_base_transparent = com.meituan.android.pay.R.color.pay_base_transparent;

    private PayBaseResources() {
    }
}
