package com.meituan.android.paybase;

/**
 * The dimen resources of the pay base, by name.
 */
public final class DimenRes {
    public static final int paybase__toast_radius = R.dimen.paybase__toast_radius;

    private DimenRes() {
    }
}
