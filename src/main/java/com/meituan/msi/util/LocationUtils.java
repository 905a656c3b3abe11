package com.meituan.msi.util;

import android.content.Context;

import com.meituan.msi.privacy.permission.MsiPermissionGuard;

/**
 * Location helpers of the location loader.
 */
public class LocationUtils {
    /**
     * Whether the caller (by its privacy token) may locate once or continuously.
     */
    public static boolean isGrantedLocationPermission(Context context, String token) {
        return MsiPermissionGuard.checkSelfPermission(context, "Locate.once", token)
                || MsiPermissionGuard.checkSelfPermission(context, "Locate.continuous", token);
    }
}
