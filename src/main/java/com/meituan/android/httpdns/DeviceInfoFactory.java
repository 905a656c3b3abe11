package com.meituan.android.httpdns;

import android.content.Context;
import android.os.Build;

/**
 * Builds the DeviceInfo of this device; the package is empty without a context.
 */
public final class DeviceInfoFactory {

    private DeviceInfoFactory() {
    }

    public static DeviceInfo create(Context context) {
        return new DeviceInfo("android", Build.VERSION.RELEASE, context == null ? "" : context.getPackageName());
    }
}
