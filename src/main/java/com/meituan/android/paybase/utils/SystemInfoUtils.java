package com.meituan.android.paybase.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.File;

/**
 * Facts of the app build and the system that the pay requests report.
 */
public final class SystemInfoUtils {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su",
            "/vendor/bin/su", "/su/bin/su"};

    private SystemInfoUtils() {
    }

    public static boolean isApkDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** True when an su binary is on one of the usual paths. */
    public static boolean isRoot() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
