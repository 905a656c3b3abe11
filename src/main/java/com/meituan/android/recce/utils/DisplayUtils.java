/*
 * Caches the display metrics in one static field shared by all callers. The first call with a
 * non-null context fills it, and later calls reuse it whatever context they pass.
 * refreshDisplayMetrics replaces the cache after a screen change.
 */
package com.meituan.android.recce.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.meituan.android.recce.context.RecceContext;

/**
 * 屏幕尺寸（像素）与密度
 */
public final class DisplayUtils {
    private static volatile DisplayMetrics metrics;

    private DisplayUtils() {
    }

    private static DisplayMetrics metrics(Context context) {
        DisplayMetrics current = metrics;
        if (current == null && context != null) {
            current = context.getResources().getDisplayMetrics();
            metrics = current;
        }
        return current;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics m = metrics(context);
        // With no cache and no context, width and height are 0 and density is 1.
        return m != null ? m.widthPixels : 0;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics m = metrics(context);
        return m != null ? m.heightPixels : 0;
    }

    public static float getDensity(Context context) {
        DisplayMetrics m = metrics(context);
        return m != null ? m.density : 1f;
    }

    /** 屏幕变化后重新读取 */
    public static void refreshDisplayMetrics(RecceContext context) {
        // A null context clears the cache, so the next getter reloads from whatever context it is
        // given.
        metrics = context != null ? context.getResources().getDisplayMetrics() : null;
    }
}
