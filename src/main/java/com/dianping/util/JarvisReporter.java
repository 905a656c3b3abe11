package com.dianping.util;

import android.content.Context;

/**
 * dp to px for debug views.
 */
public final class JarvisReporter {

    private JarvisReporter() {
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
