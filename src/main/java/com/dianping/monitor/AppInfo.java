package com.dianping.monitor;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * App facts the metric reports are tagged with: {@link #loadAppVersion} reads the app's version name once and
 * keeps it; {@link #getAppVersion} hands back what was kept.
 */
public final class AppInfo {
    private static volatile String appVersion;

    private AppInfo() {
    }

    public static String loadAppVersion(Context context) {
        if (appVersion == null && context != null) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                appVersion = info.versionName == null ? "" : info.versionName;
            } catch (Exception e) {
                return "";
            }
        }
        return appVersion == null ? "" : appVersion;
    }

    public static String getAppVersion() {
        return appVersion == null ? "" : appVersion;
    }
}
