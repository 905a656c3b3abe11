/*
 * Pixel helpers. dp2px always uses the system-wide density, while the screen-size methods use the
 * given metrics, else the activity's, else the system's.
 */
package com.meituan.msc.common.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * dp 换算与屏幕尺寸
 */
public final class DisplayUtils {
    private DisplayUtils() {
    }

    public static int dp2px(float dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5, which rounds to 28.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    private static DisplayMetrics metrics(Activity activity) {
        return activity != null ? activity.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    /** 屏幕宽度（像素）；metrics 为空时按 Activity 取 */
    public static int getScreenWidth(Activity activity, DisplayMetrics metrics) {
        return (metrics != null ? metrics : metrics(activity)).widthPixels;
    }

    /** {宽, 高}（像素） */
    public static int[] getScreenSize(Activity activity, DisplayMetrics metrics) {
        DisplayMetrics m = metrics != null ? metrics : metrics(activity);
        // Index 0 holds the width and index 1 the height, both taken from the same chosen metrics.
        return new int[]{m.widthPixels, m.heightPixels};
    }
}
