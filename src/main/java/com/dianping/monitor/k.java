package com.dianping.monitor;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * App facts the metric reports are tagged with: {@link #l} reads the app's version name once and
 * keeps it; {@link #h} hands back what was kept.
 */
public final class k {
    private static volatile String appVersion;

    private k() {
    }

    public static String l(Context context) {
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

    public static String h() {
        return appVersion == null ? "" : appVersion;
    }
}
