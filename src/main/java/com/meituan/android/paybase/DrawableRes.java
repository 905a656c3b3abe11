package com.meituan.android.paybase;

/**
 * The drawable resources of the pay base, by name.
 */
public final class DrawableRes {
    public static final int paybase__mtwallet_logo = R.drawable.paybase__mtwallet_logo;
    public static final int paybase__progress_delaypay_loading = R.drawable.paybase__progress_delaypay_loading;
    public static final int paybase__progress_dialog_logo = R.drawable.paybase__progress_dialog_logo;

    private DrawableRes() {
    }
}
