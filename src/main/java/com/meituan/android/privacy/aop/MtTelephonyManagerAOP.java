package com.meituan.android.privacy.aop;

import android.annotation.SuppressLint;
import android.os.Build;

/**
 * Reads the device serial; Build.UNKNOWN when the platform refuses it.
 */
public class MtTelephonyManagerAOP {
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSerial() {
        try {
            return Build.getSerial();
        } catch (SecurityException e) {
            return Build.UNKNOWN;
        }
    }
}
