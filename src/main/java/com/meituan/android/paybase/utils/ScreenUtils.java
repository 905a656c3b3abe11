/*
 * Window and display helpers. Two of them set or clear FLAG_SECURE on an activity's window, which
 * controls whether its contents can be captured in screenshots, and report any failure as an
 * analytics event instead of throwing. The others read the default display's size in pixels.
 * getSheetHeight combines both size readers and takes a fraction of the height that depends on the
 * width. A null activity or context is a no-op, and the size readers return 0.
 */
package com.meituan.android.paybase.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.meituan.android.paybase.common.analyse.cat.CatAnalytics;

/**
 * 屏幕相关工具类
 *
 * */
public final class ScreenUtils {


    /**
     * 禁止截屏
     */
    public static void disableScreenshot(Activity activity) {
        if (null == activity) {
            return;
        }
        try {
            // Passing FLAG_SECURE as both value and mask changes only that bit and keeps the
            // window's other flags.
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        } catch (Exception e) {
            CatAnalytics.reportEvent("disableScreenshot", "disableScreenshot");
        }
    }


    /**
     * 放开截屏
     */
    public static void enableScreenshot(Activity activity) {
        if (null == activity) {
            return;
        }
        try {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } catch (Exception e) {
            CatAnalytics.reportEvent("enableScreenshot", "enableScreenshot");
        }
    }


    /**
     * 获取弹层高度
     */
    public static int getSheetHeight(Context context) {

        int width = getScreenWidth(context);
        float ratio = 0.3f;
        // Example: a 1080 x 2340 screen takes ratio 0.2, giving 468, while 1440 x 3120 keeps 0.3,
        // giving 936. A null context gives width 0, then height 0, then 0.
        if (width <= 1080) {
            ratio = 0.2f;
        }
        int screenHeight = getScreenHeight(context);

        // The cast truncates toward zero.
        return (int) (screenHeight * ratio);
    }


    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Context context) {
        if (context == null) {
            return 0;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // These are the default display's metrics, read through the context's WindowManager
        // service.
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }


    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        if (context == null) {
            return 0;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }
}
