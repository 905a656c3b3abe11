/*
 * Finds the newest local version of a named Recce bundle and wraps its directory, or returns null.
 */
package com.meituan.android.recce.offline;

import android.content.Context;

/**
 * 按名字取 Recce 离线包（本地最新版本）
 */
public final class RecceOfflineManager {
    private RecceOfflineManager() {
    }

    public static RecceOfflineBundle getBundle(Context context, String bundleName) {
        // latestVersion also checks for a null context, so this early return only skips that call.
        if (context == null) {
            return null;
        }
        String latest = OfflineBundleStore.latestVersion(context, bundleName);
        return latest != null
                ? new RecceOfflineBundle(bundleName, latest, OfflineBundleStore.dir(context, bundleName, latest)) : null;
    }
}
