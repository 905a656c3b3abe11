package com.meituan.android.common.locate.util;

import android.content.Context;

/**
 * Converts sizes between dp and the screen's pixels.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
