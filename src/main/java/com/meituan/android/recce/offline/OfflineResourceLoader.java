/*
 * Loads one named bundle version through OfflineBundleStore.load, giving null when its bundle file
 * is absent.
 */
package com.meituan.android.recce.offline;

import android.content.Context;

/**
 * 读取本地离线资源
 */
public final class OfflineResourceLoader {
    private OfflineResourceLoader() {
    }

    public static OfflineResource load(Context context, String bundleId, String version) {
        return OfflineBundleStore.load(context, bundleId, version);
    }
}
