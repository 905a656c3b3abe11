/*
 * The width comes from the context's resource display metrics; a null context throws.
 */
package com.dianping.util;

import android.content.Context;

/**
 * Screen size in px.
 */
public final class ScreenUtil {

    private ScreenUtil() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
