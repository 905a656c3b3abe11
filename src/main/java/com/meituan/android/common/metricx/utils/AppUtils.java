/*
 * Reads the app's label, version name and version code for reports. A null context or a failed
 * package lookup yields a fixed fallback instead of throwing.
 */
package com.meituan.android.common.metricx.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * The app's name and version from the package manager.
 */
public final class AppUtils {
    private AppUtils() {
    }

    private static PackageInfo info(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            // Any lookup failure, such as a missing package, becomes null and so leads to the
            // caller's fallback.
            return null;
        }
    }

    public static String getAppName(Context context) {
        if (context == null) return "";
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return label == null ? "" : label.toString();
    }

    public static String getAppVersion(Context context) {
        PackageInfo info = context == null ? null : info(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static long getVersionCode(Context context) {
        PackageInfo info = context == null ? null : info(context);
        // Returns -1 when there is no context or no package info.
        return info == null ? -1 : info.getLongVersionCode();
    }
}
