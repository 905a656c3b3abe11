/*
 * Gives screen width and height in pixels and turns dp into px. For a ReactContext the metrics
 * come from d_2.e() on every call and the cache is untouched. For any other context, the first
 * positive value read from that context's resources is kept in a static field and returned on
 * later calls, even for a different context. A null non-React context gives 0 until a value is
 * cached.
 */
package com.sankuai.meituan.mrn.newarch.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.facebook.newarch.react.bridge.ReactContext;
import com.facebook.newarch.react.uimanager.y;

/**
 * 屏幕工具类
 */
public final class ScreenUtils {
    
    /**
     * Zero means nothing is cached, so a reading of 0 is never reused and is read again on the
     * next call.
     */
    private static int cachedScreenWidth = 0;
    private static int cachedScreenHeight = 0;
    
    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Context context) {
        if (context instanceof ReactContext) {
            DisplayMetrics displayMetrics = com.facebook.newarch.react.uimanager.d_2.e();
            return displayMetrics.heightPixels;
        } else {
            if (cachedScreenHeight > 0) {
                return cachedScreenHeight;
            }
            
            if (context == null) {
                return 0;
            }
            
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            cachedScreenHeight = displayMetrics.heightPixels;
            return cachedScreenHeight;
        }
    }
    
    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        if (context instanceof ReactContext) {
            DisplayMetrics displayMetrics = com.facebook.newarch.react.uimanager.d_2.e();
            return displayMetrics.widthPixels;
        } else {
            if (cachedScreenWidth > 0) {
                return cachedScreenWidth;
            }
            
            if (context == null) {
                return 0;
            }
            
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            cachedScreenWidth = displayMetrics.widthPixels;
            return cachedScreenWidth;
        }
    }
    
    /**
     * 将dp转换为px，四舍五入
     */
    public static int dpToPx(double dp) {
            dp = (y.d((float) dp));
            // Rounds half away from zero: a y.d result of 2.5 gives 3 and -2.5 gives -3, where a
            // bare cast would give 2 and -2.
            return (int) (dp >= 0 ? dp + 0.5 : dp - 0.5);

    }
}
