/*
 * Reports disk figures for the device's data partition and for the app. Total and used space come
 * from StatFs on the system data directory. App size and cache size come from summing file sizes
 * under the app's data directory and under its internal and external cache directories. Every
 * figure is divided by 1024 with integer division, so values are in KiB and remainders are
 * dropped. getDiskInfo fills one response and hands it to the context's success callback.
 */
package com.meituan.msi.api.system;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.os.StatFs;

import androidx.annotation.NonNull;

import com.meituan.msi.ApiPortalGlobalEnv;
import com.meituan.msi.annotations.MsiApiDefaultImpl;
import com.meituan.msi.api.diskinfo.DiskInfoResponse;
import com.meituan.msi.api.diskinfo.IGetDiskInfo;
import com.meituan.msi.context.IMsiContext;
import com.meituan.msi.util.file.FileUtil;

import java.io.File;

public class DiskInfoApi implements IGetDiskInfo {


    /**
     * Returns 0 when the application info or its data directory is missing, so a missing path
     * reads as an empty app rather than an error.
     */
    private long getAppSize(Context context) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        if (appInfo != null && appInfo.dataDir != null) {
            return FileUtil.getFileSize(new File(appInfo.dataDir)) / 1024;
        }
        return 0;
    }

    private long getCacheSize(Context context) {
        long size = 0;
        File cacheDir = context.getCacheDir();
        if (cacheDir != null && cacheDir.exists()) {
            size += FileUtil.getFileSize(cacheDir);
        }

        File externalCacheDir = context.getExternalCacheDir();
        if (externalCacheDir != null && externalCacheDir.exists()) {
            size += FileUtil.getFileSize(externalCacheDir);
        }

        // Dividing once after summing both directories keeps partial KiB: 600 bytes plus 600 bytes
        // gives 1200 / 1024 = 1, whereas dividing each part first would give 0 + 0.
        return size / 1024;
    }

    @Override
    @MsiApiDefaultImpl
    public void getDiskInfo(@NonNull IMsiContext msiContext) {
        Context context = ApiPortalGlobalEnv.getContext();
        DiskInfoResponse response = new DiskInfoResponse();

        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        response.totalSpace = stat.getTotalBytes() / 1024;
        // Used space is total minus available; for example, 64,000,000 total and 16,000,000
        // available bytes give 48,000,000 / 1024 = 46,875.
        response.usedSpace = (stat.getTotalBytes() - stat.getAvailableBytes()) / 1024;

        response.appSize = getAppSize(context);
        response.cacheSize = getCacheSize(context);

        msiContext.onSuccess(response);
    }
}
