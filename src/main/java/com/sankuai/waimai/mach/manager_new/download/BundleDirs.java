/*
 * Gives the absolute path of the pre-download root, a files-area directory that the storage center
 * keeps under the "wm_mach" channel; the class has no instances.
 */
package com.sankuai.waimai.mach.manager_new.download;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.StorageEntry;
import com.meituan.android.singleton.ContextSingleton;

/**
 * Root of the pre-downloaded bundles: <root>/<machId>/<version>.bundle.
 */
public final class BundleDirs {

    private BundleDirs() {
    }

    public static String getRoot() {
        // The path is asked for again on every call from the app-wide context; it is not cached.
        return CIPStorageCenter.requestFilePath(ContextSingleton.getInstance(), "wm_mach", "predownload", StorageEntry.FILES).getAbsolutePath();
    }
}
