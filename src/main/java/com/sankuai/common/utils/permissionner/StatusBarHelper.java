/*
 * Computes a vertical offset for the permission dialog: the system status bar height, or 0 unless
 * the activity window is fullscreen on API 26 or 27 and the device reports a notch. The notch
 * check calls vendor-specific hidden APIs through reflection, and every failure falls back to no
 * offset.
 */
package com.sankuai.common.utils.permissionner;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import java.lang.reflect.Method;

/**
 * Util to get status bar height
 */
final class StatusBarHelper {

    /**
     * A null activity, another API level, a window without FLAG_FULLSCREEN, a device without a
     * notch or any exception all give 0. E.g. a fullscreen API 27 window on a notched device gives
     * the status bar height in pixels.
     */
    static int getStatusBarHeight(Activity activity) {
        if (activity == null) return 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            try {
                int flags = activity.getWindow().getAttributes().flags;
                if ((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
                    if (isNotchScreen(activity)) {
                        // Looks up the platform's status_bar_height dimension by name; an
                        // identifier of 0 means it was not found, so 0 is returned.
                        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
                        return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
                    }
                }
            } catch (Throwable e) {
            }
        }
        return 0;
    }

    /**
     * 判断是否是刘海屏
     *
     * @param context 组件的Context或者Window的Context
     * @return true 如果是刘海屏，否则返回false
     */
    private static boolean isNotchScreen(@NonNull Context context) {
        // Only two lowercased manufacturer names are checked; every other device is treated as
        // having no notch.
        switch (Build.MANUFACTURER.toLowerCase()) {
            case "xiaomi":
                try {
                    ClassLoader classLoader = context.getClassLoader();
                    @SuppressWarnings("unchecked")
                    Class<Object> SystemProperties = (Class<Object>) classLoader.loadClass("android.os.SystemProperties");
                    Method getIntMethod = SystemProperties.getMethod("getInt", String.class, int.class);
                    // Reads the integer system property through the hidden SystemProperties.getInt
                    // with a default of 0, and only a value of exactly 1 counts as a notch.
                    int result = (int) getIntMethod.invoke(SystemProperties, "ro.miui.notch", 0);
                    if (result == 1) {
                        return true;
                    }
                } catch (Throwable ignore) {
                }
                return false;
            case "vivo":
                try {
                    @SuppressWarnings("unchecked")
                    Class<Object> FtFeature = (Class<Object>) context.getClassLoader().loadClass("android.util.FtFeature");
                    if (FtFeature != null) {
                        // Asks the vendor feature class whether the given feature flag is
                        // supported and returns that answer directly; a missing class or method
                        // falls through to the final false.
                        Method isFeatureSupportedMethod = FtFeature.getMethod("isFeatureSupport", int.class);
                        return (boolean) isFeatureSupportedMethod.invoke(FtFeature, 0x00000020);
                    }
                } catch (Throwable ignore) {
                }
        }

        return false;
    }

}
