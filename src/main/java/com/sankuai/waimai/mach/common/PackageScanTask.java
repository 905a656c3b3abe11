/*
 * Scans a fixed storage directory for package folders and records each well-formed one in the
 * owner's package cache.
 */
package com.sankuai.waimai.mach.common;

import android.content.Context;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.StorageEntry;

import java.io.File;

/**
 * 用于扫描本地Mach包，并设置包信息
 */
final class PackageScanTask implements Runnable {

    final MachManager owner;
    final Context  context;

    @Override
    public final void run() {
        File bundleRoot = CIPStorageCenter.requestFilePath(this.context, "wm_mach", "mach_lock", StorageEntry.FILES);
        // A missing root, a plain file, or a listFiles() result that is null or empty leaves the
        // cache unchanged.
        if (bundleRoot.exists() && bundleRoot.isDirectory()) {
            File[] packageDirs = bundleRoot.listFiles();
            if (packageDirs != null && packageDirs.length != 0) {
                for (File packageDir : packageDirs) {
                    if (packageDir.exists() && packageDir.isDirectory()) {
                        String dirName = packageDir.getName();
                        String[] splits = dirName.split("@");
                        if (splits.length == 3) {
                            PackageCache.PackageInfo packageInfo = new PackageCache.PackageInfo();
                            packageInfo.name = splits[0];
                            packageInfo.version = splits[1];
                            String path = splits[2];
                            // Stores the folder's absolute path, not the third part of the name.
                            packageInfo.path = packageDir.getAbsolutePath();
                            this.owner.getPackageCache().putEntry(packageInfo.name, packageInfo);
                        }
                    }
                }
            }
        }
    }

    PackageScanTask(MachManager owner, Context context) {
        super();
        this.owner = owner;
        this.context = context;
    }
}
