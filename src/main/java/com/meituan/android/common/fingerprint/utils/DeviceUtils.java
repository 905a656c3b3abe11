package com.meituan.android.common.fingerprint.utils;

import android.os.Build;

/**
 * Device facts of the fingerprint.
 */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    /** CPU ABIs of the device, comma-separated. */
    public static String getDeviceValue() {
        return String.join(",", Build.SUPPORTED_ABIS);
    }
}
