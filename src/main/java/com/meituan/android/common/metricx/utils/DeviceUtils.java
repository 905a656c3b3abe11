package com.meituan.android.common.metricx.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Device facts of crash and metrics reports.
 */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    /** The Android id of the device, or "". */
    public static String getDeviceId(Context context) {
        if (context == null) return "";
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** Manufacturer, model and OS version, such as "Google Pixel 8 35". */
    public static String getDeviceValue() {
        return Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.SDK_INT;
    }
}
