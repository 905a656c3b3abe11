/*
 * Builds an OfflineBundle from the latest version that OfflineBundleStore reports and that
 * version's directory, or returns null when the store has no version.
 */
package com.meituan.android.recce.offline;

import android.content.Context;

/**
 * 读取某个 bundle 本地最新的离线包，没有时为 null
 */
public final class OfflineBundleLoader {
    private OfflineBundleLoader() {
    }

    public static OfflineBundle load(Context context, String bundleId) {
        String latest = OfflineBundleStore.latestVersion(context, bundleId);
        return latest != null ? new OfflineBundle(bundleId, latest, OfflineBundleStore.dir(context, bundleId, latest)) : null;
    }
}
