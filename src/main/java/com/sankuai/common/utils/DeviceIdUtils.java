package com.sankuai.common.utils;

import android.content.Context;

import com.meituan.android.privacy.interfaces.MtTelephonyManager;
import com.meituan.android.privacy.interfaces.Privacy;

public class DeviceIdUtils {
    /**
     * The device id through the privacy guard; null when refused or absent.
     */
    public static String getDeviceId(Context context) {
        try {
            MtTelephonyManager tm = Privacy.createTelephonyManager(context, "common.deviceId");
            return tm == null ? null : tm.getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }
}
