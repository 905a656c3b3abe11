/*
 * Returns the newest usable local version of a bundle as a package, or null when none exists.
 */
package com.meituan.android.recce.offline;

import android.content.Context;

/**
 * 取某个 bundle 本地最新的离线包（version 只作提示，返回的可能是别的版本）
 */
public final class OfflinePackageManager {
    private OfflinePackageManager() {
    }

    public static OfflinePackage getPackage(Context context, String bundleId, String version) {
        String latest = OfflineBundleStore.latestVersion(context, bundleId);
        // The version argument is never read; the result's version comes from latestVersion alone.
        return latest != null ? new OfflinePackage(bundleId, latest, OfflineBundleStore.dir(context, bundleId, latest)) : null;
    }
}
