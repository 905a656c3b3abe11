package com.sankuai.android.share;

/**
 * Colours of the poster pager's page dots, as aapt gives them in R.
 */
public final class ShareColorRes {
    public static final int indicator_normal_color = R.color.indicator_normal_color;
    public static final int indicator_selected_color = R.color.indicator_selected_color;

    private ShareColorRes() {
    }
}
