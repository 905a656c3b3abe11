/*
 * Caches the display metrics of the last non-null activity passed in. The field is a volatile
 * static, so other threads see the update. getMetrics returns null until the first update.
 */
package com.meituan.msc.common.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 记下容器 Activity 的屏幕度量
 */
public final class DisplayUtil {
    private static volatile DisplayMetrics metrics;

    private DisplayUtil() {
    }

    public static void updateMetrics(Activity activity) {
        if (activity != null) {
            metrics = activity.getResources().getDisplayMetrics();
        }
    }

    public static DisplayMetrics getMetrics() {
        return metrics;
    }
}
