package com.sankuai.waimai.machpro.util;

import android.content.res.Resources;

/**
 * Converts dp to pixels with the system's density.
 */
public final class DimenUtils {

    private DimenUtils() {
    }

    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
