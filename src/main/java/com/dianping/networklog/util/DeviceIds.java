package com.dianping.networklog.util;

import android.content.Context;

/**
 * The device-id (OAID) SDK entry. No OAID provider ships with this build, so after init the SDK
 * reports itself unavailable and gives no id.
 */
public final class DeviceIds {
    private static volatile boolean initialized;

    private DeviceIds() {
    }

    public static void init(Context context) {
        initialized = true;
    }

    public static boolean isAvailable() {
        return false;
    }

    public static String getOaid(Context context) {
        return null;
    }

    public static boolean isLimitAdTracking(Context context) {
        return false;
    }
}
