/*
 * Gives the two files-area roots for stored bundles under the "wm_mach" channel. CleanTask walks
 * both roots, the download task picks one of them by bundle type, and UnzipTask uses the Mach
 * root.
 */
package com.sankuai.waimai.mach.manager_new.download;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.StorageEntry;
import com.meituan.android.singleton.ContextSingleton;

/**
 * Roots of the stored bundles: mach/<machId>/<bundle> and mach_pro/<machId>/<bundle>.
 */
public final class DownloadPaths {

    private DownloadPaths() {
    }

    public static String getMachDir() {
        // Each call asks the storage center for the path again; no path is kept between calls.
        return CIPStorageCenter.requestFilePath(ContextSingleton.getInstance(), "wm_mach", "mach", StorageEntry.FILES).getAbsolutePath();
    }

    public static String getMachProDir() {
        return CIPStorageCenter.requestFilePath(ContextSingleton.getInstance(), "wm_mach", "mach_pro", StorageEntry.FILES).getAbsolutePath();
    }
}
