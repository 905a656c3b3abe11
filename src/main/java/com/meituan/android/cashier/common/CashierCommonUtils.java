package com.meituan.android.cashier.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.meituan.android.paybase.config.PayConfig;
import com.meituan.android.paybase.utils.JsonParams;

/**
 * Facts of the device that the cashier requests carry.
 */
public final class CashierCommonUtils {

    private CashierCommonUtils() {
    }

    /** How many apps the user installed (system apps left out); -1 when the list is not readable. */
    public static int getInstalledApps(Context context) {
        try {
            int count = 0;
            for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA)) {
                if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    count++;
                }
            }
            return count;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** The client's platform, OS and app, as JSON. */
    public static String getClientInfo() {
        JsonParams info = JsonParams.create();
        info.putIfNotEmpty("platform", PayConfig.getInstance().getPlatform());
        info.putIfNotEmpty("os_version", Build.VERSION.RELEASE);
        info.putIfNotEmpty("app_name", PayConfig.getInstance().getAppName());
        info.putIfNotEmpty("app_version", PayConfig.getInstance().getAppVersionName());
        return info.toJsonString();
    }
}
