/*
 * Static helpers for screen size, density conversion, navigation bar height and orientation names.
 * They read from the application context held by ApiPortalGlobalEnv unless a context is passed in.
 * Density is read once and cached in a static field that dp2px and px2dp share.
 */
package com.meituan.msi.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.meituan.msi.ApiPortalGlobalEnv;

/**
 * Simple screen manager.
 */
public class ScreenUtil {

    public static String PORTRAIT = "portrait";
    public static String LANDSCAPE = "landscape";
    public static String UNSPECIFIED = "unspecified";
    public static String LANDSCAPE_INVERTED = "landscape-inverted";
    public static String PORTRAIT_INVERTED = "portrait-inverted";

    /**
     * Zero means not yet loaded; getDensity fills it on first use.
     */
    public static float density;

    /**
     * Get screen width in pixels
     *
     * @return width in pixels
     */
    public static int getScreenWidth() {
        return getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static float getDensity() {
        if (density == 0) {
            density = getContext().getResources().getDisplayMetrics().density;
        }
        return density;
    }

    /**
     * Adds 0.5 before the int cast to round to the nearest pixel, e.g. 10dp at density 2.75 gives
     * 27.5 + 0.5, which casts to 28.
     */
    public static int dp2px(float dpValue) {
        final float scale = getDensity();
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Same rounding in reverse: 28px at density 2.75 gives about 10.18 + 0.5, which casts to 10.
     */
    public static int px2dp(float pxValue) {
        final float scale = getDensity();
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Works on a copy of the resource metrics, so the shared object is left untouched. The copy is
     * then overwritten with the real size of the default display. Returns null for a null context.
     */
    public static DisplayMetrics getScreenDisplayMetrics(Context context) {
        if (context == null) {
            return null;
        }
        DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
        DisplayMetrics retimgDm = new DisplayMetrics();
        retimgDm.setTo(displaymetrics);
        WindowManager wm = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE));
        Display display = wm.getDefaultDisplay();
        display.getRealMetrics(retimgDm);
        return retimgDm;
    }

    /**
     * Get screen width and height in pixels
     *
     * @return int[widthPixels, heightPixels]
     */
    public static int[] getScreenWidthHeight() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point outPoint = new Point();
        // getSize reports the area usable by the app, which can leave out system decorations that
        // getRealMetrics includes.
        display.getSize(outPoint);

        return new int[] {outPoint.x, outPoint.y};
    }

    /**
     * Get navigation bar height
     *
     * @param context
     * @return height in pixels
     *  获取底部工具栏高度
     */
    public static int getSoftMenuBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        int resourceId = 0;
        try {
            int result = 0;
            // Looks up the platform dimension navigation_bar_height by name. Returns 0 when it
            // does not exist or any lookup throws.
            resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = context.getResources().getDimensionPixelSize(resourceId);
            }
            return result;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return 0;
    }

    public static String getOrientationDescription(int orientation) {
        // Any value other than landscape, undefined included, maps to portrait.
        return orientation == Configuration.ORIENTATION_LANDSCAPE ? LANDSCAPE : PORTRAIT;
    }

    public static String getOrientationWithRotation(int originalOrientation, Activity activity) {
        // Stays 0 when the activity, its window manager or its display is missing, so the
        // non-inverted name is returned.
        int rotation = 0;
        if (activity != null && activity.getWindowManager() != null && activity.getWindowManager().getDefaultDisplay() != null ) {
            rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        }
        // Only portrait at 180 degrees and landscape at 270 degrees count as inverted; landscape
        // at 90 degrees stays landscape.
        if (originalOrientation == Configuration.ORIENTATION_PORTRAIT ) {
            //竖屏
            return rotation == Surface.ROTATION_180 ? PORTRAIT_INVERTED : PORTRAIT;
        } else if (originalOrientation == Configuration.ORIENTATION_LANDSCAPE ) {
            //横屏
            return rotation == Surface.ROTATION_270 ? LANDSCAPE_INVERTED : LANDSCAPE;
        } else {
            //不知道屏幕方向
            return UNSPECIFIED;
        }
    }

    private static Context getContext() {
        return ApiPortalGlobalEnv.getContext();
    }
}
