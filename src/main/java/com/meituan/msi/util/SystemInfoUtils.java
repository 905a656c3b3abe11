/*
 * Tells whether Build.MANUFACTURER names Xiaomi, ignoring case.
 */
package com.meituan.msi.util;

import android.os.Build;

/**
 * Facts of the device.
 */
public class SystemInfoUtils {
    public static boolean isXiaomi() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
