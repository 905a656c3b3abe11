/*
 * Window helpers for transparent activities. convertToTranslucent calls Activity's non-public
 * convertToTranslucent method through reflection, and makeStatusBarTransparent lets content draw
 * under a transparent status bar.
 */
package com.meituan.msc.modules.container;

import android.app.Activity;
import android.app.ActivityOptions;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.meituan.msc.modules.reporter.MSCLogger;

import java.lang.reflect.Method;

public final class TransparentThemeUtils {

    /**
     * Calls Activity.convertToTranslucent(listener, ActivityOptions) by reflection, with a null
     * listener so no conversion callback is received. Any Throwable is caught and logged, leaving
     * the activity unchanged.
     */
    public static void convertToTranslucent(Activity activity) {
        int buildVersion = Build.VERSION.SDK_INT;
        // On API 34 (UPSIDE_DOWN_CAKE) and below, the activity's current ActivityOptions are read
        // and passed on; on later versions null options are passed.
        if (buildVersion <= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // Android 14 及以下：带上当前的 ActivityOptions
            try {
                // getActivityOptions is non-public, so setAccessible is needed before invoking it.
                Method optionsMethod = Activity.class.getDeclaredMethod("getActivityOptions");
                optionsMethod.setAccessible(true);
                Object options = optionsMethod.invoke(activity);
                Class<?>[] classes = Activity.class.getDeclaredClasses();
                Class<?> translucentConversionListenerClazz = null;
                // The listener type is found by name among Activity's nested classes; the last
                // class whose simple name contains "TranslucentConversionListener" is used.
                for (Class clazz : classes) {
                    if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                        translucentConversionListenerClazz = clazz;
                    }
                }
                Method method = Activity.class.getDeclaredMethod("convertToTranslucent",
                        translucentConversionListenerClazz, ActivityOptions.class);
                method.setAccessible(true);
                method.invoke(activity, null, options);
            } catch (Throwable t) {
                MSCLogger.error("MSCTransparentThemeUtil", t, "convertActivityToTranslucentAfterL");
            }
        } else {
            // Android 15 及以上
            try {
                Class<?>[] classes = Activity.class.getDeclaredClasses();
                Class<?> translucentConversionListenerClazz = null;
                for (Class clazz : classes) {
                    if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                        translucentConversionListenerClazz = clazz;
                    }
                }
                Method method = Activity.class.getDeclaredMethod("convertToTranslucent",
                        translucentConversionListenerClazz, ActivityOptions.class);
                method.setAccessible(true);
                // Same reflective call as the older-API branch, but without reading the activity's
                // options first.
                method.invoke(activity, null, null);
            } catch (Throwable t) {
                MSCLogger.error("MSCTransparentThemeUtil", t, "convertActivityToTranslucentAfter14");
            }
        }
    }

    /**
     * No-op when the activity or its window is null.
     */
    public static void makeStatusBarTransparent(Activity activity) {
        if (activity == null) return;
        Window window = activity.getWindow();
        if (window == null) return;
        // The translucent-status flag must be cleared and system bar backgrounds drawn by the
        // window, otherwise setStatusBarColor has no visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // On API 23 and above, LIGHT_STATUS_BAR also asks for dark status bar icons; the layout
        // flags extend content under the status bar on both branches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

}
