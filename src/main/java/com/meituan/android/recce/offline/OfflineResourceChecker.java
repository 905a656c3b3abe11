/*
 * Answers whether a named bundle version is on disk through OfflineBundleStore.contains, with the
 * same false result on empty input.
 */
package com.meituan.android.recce.offline;

import android.content.Context;

/**
 * 离线资源是否可用
 */
public final class OfflineResourceChecker {
    private OfflineResourceChecker() {
    }

    public static boolean isAvailable(Context context, String bundleId, String version) {
        return OfflineBundleStore.contains(context, bundleId, version);
    }
}
