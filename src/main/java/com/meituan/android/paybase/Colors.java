package com.meituan.android.paybase;

/**
 * The colour resources of the pay password pages, by name.
 */
public final class Colors {
    public static final int paybase__text_color_3 = R.color.paybase__text_color_3;
    public static final int paybase__serious_error_text_color = R.color.paybase__serious_error_text_color;

    private Colors() {
    }
}
