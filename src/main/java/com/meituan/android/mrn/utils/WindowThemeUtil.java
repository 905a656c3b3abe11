/*
 * Adjusts an Activity's window in four ways: it refreshes React Native's cached display metrics
 * after a rotation, switches the Activity between translucent and opaque through hidden framework
 * methods reached by reflection, toggles an immersive fullscreen mode, and makes the status bar
 * transparent. Both reflection helpers catch every Throwable, so a missing framework method makes
 * the call fail quietly instead of throwing. setFullScreen keeps the action bars and the display
 * cutout mode in step with the chosen mode.
 */
package com.meituan.android.mrn.utils;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.uimanager.DisplayMetricsHolder;

import java.lang.reflect.Method;

public class WindowThemeUtil {

    /**
     * 手机横竖屏切换后，这里强制更新一次DisplayMetricsHolder，否则DisplayMetricsHolder里面的值就一直是初始化时的值
     */
    public static void checkUpdateDisplayMetricsHolder(Context context) {
        boolean orientationChanged = false;
        DisplayMetrics resourcesDisplayMetrics = context.getResources().getDisplayMetrics();
        // Width >= height counts as horizontal, so a square display is treated as landscape.
        boolean resourcesHorizontal = resourcesDisplayMetrics.widthPixels >= resourcesDisplayMetrics.heightPixels;
        DisplayMetrics windowMetrics = DisplayMetricsHolder.getWindowDisplayMetrics();
        DisplayMetrics screenMetrics = DisplayMetricsHolder.getScreenDisplayMetrics();
        // Metrics are re-initialised when the holder has none yet, when its window size differs
        // from the current resources, or when the window, screen and resource orientations
        // disagree. For example, a held 1080x2340 window against resources that now report
        // 2340x1080 triggers it.
        if (windowMetrics == null || screenMetrics == null) {
            orientationChanged = true;
        } else {
            boolean windowHorizontal = windowMetrics.widthPixels >= windowMetrics.heightPixels;
            boolean screenHorizontal = screenMetrics.widthPixels >= screenMetrics.heightPixels;
            boolean resourcesDifferent = resourcesDisplayMetrics.widthPixels != windowMetrics.widthPixels || resourcesDisplayMetrics.heightPixels != windowMetrics.heightPixels;
            if (resourcesDifferent || windowHorizontal != screenHorizontal || windowHorizontal != resourcesHorizontal) {
                orientationChanged = true;
            }
        }
        if (orientationChanged) {
            DisplayMetricsHolder.initDisplayMetrics(context);
        }
    }

    /**
     * 通过反射将透明 Activity 转回不透明
     *
     * @param activity a {@link Activity}
     * @return 是否成功
     */
    public static boolean convertActivityFromTranslucent(Activity activity) {
        try {
            // Any failure, including a missing method or an exception thrown inside it, is
            // reported as false.
            final Method method = Activity.class.getDeclaredMethod(
                    "convertFromTranslucent");
            method.setAccessible(true);
            method.invoke(activity);
        } catch (Throwable t) {
            return false;
        }
        return true;
    }

    /**
     * 通过反射将 Activity 转为透明
     *
     * @param activity a {@link Activity}
     */
    public static void convertActivityToTranslucent(Activity activity) {
        try {
            Class<?>[] classes = Activity.class.getDeclaredClasses();
            Class<?> translucentConversionListenerClazz = null;
            // Picks the nested Activity class whose simple name contains
            // TranslucentConversionListener. With several matches the last one found wins; with
            // none, the lookup below receives a null parameter type.
            for (Class clazz : classes) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                }
            }

            Activity.class.getDeclaredMethods();
            // SDK 34 及以下通过 Activity#getActivityOptions 取得 options
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                // The conversion is always invoked with a null listener; above API 34 the options
                // argument is null too.
                Method getActivityOptions = Activity.class.getDeclaredMethod("getActivityOptions");
                getActivityOptions.setAccessible(true);
                Object options = getActivityOptions.invoke(activity);
                Method convertToTranslucent = Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz, ActivityOptions.class);
                convertToTranslucent.setAccessible(true);
                convertToTranslucent.invoke(activity, null, options);
            } else {
                Method convertToTranslucent = Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz, ActivityOptions.class);
                convertToTranslucent.setAccessible(true);
                convertToTranslucent.invoke(activity, null, null);
            }
        } catch (Throwable t) {
            // Errors are printed and swallowed, so the caller cannot tell whether the conversion
            // happened.
            t.printStackTrace();
        }
    }

    public static void setFullScreen(Activity activity, int systemUiVisibility, boolean fullScreen) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();

        ActionBar actionBar = activity.getActionBar();

        androidx.appcompat.app.ActionBar supportActionBar = null;
        if (activity instanceof AppCompatActivity) {
            supportActionBar = ((AppCompatActivity) activity).getSupportActionBar();
        }


        // Negative input is clamped to 0, so -1 means no flags.
        int actualSystemUiVisibility = Math.max(systemUiVisibility, 0);
        if (fullScreen) {
            // Immersive sticky, together with fullscreen and hide-navigation, keeps both bars
            // hidden until a swipe, and the layout flags stop content from resizing when the bars
            // reappear.
            actualSystemUiVisibility |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(actualSystemUiVisibility);

            // Each action bar, framework or AppCompat, is toggled only when its current state
            // differs from the one wanted.
            if (actionBar != null && actionBar.isShowing()) {
                actionBar.hide();
            }
            if (supportActionBar != null && supportActionBar.isShowing()) {
                supportActionBar.hide();
            }
            //设置使用刘海区域
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = window.getAttributes();
                // Attributes are written back only when the cutout mode actually differs, so an
                // unchanged window gets no attribute update.
                if (lp.layoutInDisplayCutoutMode != WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES) {
                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    window.setAttributes(lp);
                }
            }
        } else {
            // Only the caller's flags are applied here, which also removes the fullscreen flags
            // that the other branch adds.
            decorView.setSystemUiVisibility(actualSystemUiVisibility);
            if (actionBar != null && !actionBar.isShowing()) {
                actionBar.show();
            }
            if (supportActionBar != null && !supportActionBar.isShowing()) {
                supportActionBar.show();
            }
            //设置不使用刘海区域
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = window.getAttributes();
                if (lp.layoutInDisplayCutoutMode != WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT) {
                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
                    window.setAttributes(lp);
                }
            }
        }
    }

    public static void setTransparentStatusBar(Activity activity) {
        if (activity == null) {
            return;
        }
        // The translucent flag must be off for setStatusBarColor to be honoured, and bar
        // backgrounds must be drawn, which is why that flag is added before the colour is set.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | //设置状态栏icon为黑色
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }
}
