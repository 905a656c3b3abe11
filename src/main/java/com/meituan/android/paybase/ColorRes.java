/*
 * Republishes color resource ids as constants of this class, so callers use them without the R
 * class; each value is the R id itself.
 */
package com.meituan.android.paybase;

/**
 * The color resources of the pay base, by name.
 */
public final class ColorRes {
    public static final int paybase__background_color = R.color.paybase__background_color;
    public static final int paybase__base_green = R.color.paybase__base_green;
    public static final int paybase__black3 = R.color.paybase__black3;
    public static final int paybase__text_color_3 = R.color.paybase__text_color_3;
    public static final int paybase__toast_background_color = R.color.paybase__toast_background_color;

    private ColorRes() {
    }
}
