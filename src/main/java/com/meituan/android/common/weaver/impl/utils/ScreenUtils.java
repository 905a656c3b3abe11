package com.meituan.android.common.weaver.impl.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Screen sizes and the texts that do not count as painted content.
 */
public final class ScreenUtils {
    /** Placeholder texts shown while a page loads. */
    public static final Set<String> ignoredTexts = new HashSet<>(Arrays.asList("", " ", "...", "加载中", "Loading"));

    private ScreenUtils() {
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
