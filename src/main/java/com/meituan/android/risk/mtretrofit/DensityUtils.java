package com.meituan.android.risk.mtretrofit;

import android.content.res.Resources;

/**
 * The screen's density (pixels per dp).
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    public static float getDensity() {
        return Resources.getSystem().getDisplayMetrics().density;
    }
}
