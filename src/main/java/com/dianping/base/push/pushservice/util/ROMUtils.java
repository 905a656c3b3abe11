package com.dianping.base.push.pushservice.util;

import android.os.Build;

/**
 * Which vendor ROM the device runs.
 */
public final class ROMUtils {

    private ROMUtils() {
    }

    public static boolean isMeizu() {
        return "meizu".equalsIgnoreCase(Build.MANUFACTURER) || "meizu".equalsIgnoreCase(Build.BRAND);
    }
}
