/*
 * Converts the fixed navigation bar height from dp to pixels.
 */
package com.meituan.msc.modules.page.view;

import android.content.res.Resources;

/**
 * 自定义导航栏的固定高度（48dp）
 */
public final class CustomNavigationBar {
    public static final int FIXED_HEIGHT_DP = 48;

    private CustomNavigationBar() {
    }

    public static int getFixedHeight() {
        // Uses the system display density and rounds the result; at density 2.75 it gives 132 px.
        return Math.round(FIXED_HEIGHT_DP * Resources.getSystem().getDisplayMetrics().density);
    }
}
