/*
 * Resolves file and directory locations in the mtplatform_msi channel through CIPStorageCenter,
 * one method per storage area. Directory results go through FileUtil.ensureDirValid, while
 * getCacheFile uses ensureFileValid so that a plain file exists at the returned path.
 */
package com.meituan.msi.util.cipStorage;

import android.content.Context;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.StorageEntry;
import com.meituan.msi.util.file.FileUtil;

import java.io.File;
import java.io.IOException;

public class CIPStorageFileUtil {

    /**
     * Passed to every CIPStorageCenter request in this class, so all returned paths belong to the
     * same channel.
     */
    private static final String MSI_CHANNEL = "mtplatform_msi";


    public static File getCacheDir(Context context, String name) {
        return FileUtil.ensureDirValid(CIPStorageCenter.requestFilePath(context, MSI_CHANNEL, name, StorageEntry.CACHE));
    }


    public static File getCacheFile(Context context, String name) {
        return CIPStorageFileUtil.ensureFileValid(CIPStorageCenter.requestFilePath(context, MSI_CHANNEL, name, StorageEntry.CACHE));
    }

    public static File getExternalFilesDir(Context context, String name) {
        return FileUtil.ensureDirValid(CIPStorageCenter.requestExternalFilePath(context, MSI_CHANNEL, name, StorageEntry.COMMON));
    }

    public static File getExternalStoragePublicDirectory(Context context, String name) {
        // Here name comes before the channel constant and no StorageEntry is given, unlike the
        // other lookups.
        return FileUtil.ensureDirValid(CIPStorageCenter.requestExternalFilePath(context, name, MSI_CHANNEL));
    }

    public static File getFilesDir(Context context, String name) {
        return FileUtil.ensureDirValid(CIPStorageCenter.requestFilePath(context, MSI_CHANNEL, name, StorageEntry.FILES));
    }

    public static File getFilesDirCommon(Context context, String name) {
        return FileUtil.ensureDirValid(CIPStorageCenter.requestFilePath(context, MSI_CHANNEL, name, StorageEntry.COMMON));
    }

    /**
     * When the file is missing, this creates any missing parent directories and then an empty
     * file. An IOException is only printed, so the returned File may still not exist. The argument
     * must not be null.
     */
    public static File ensureFileValid(File file) {
        if (!file.exists()) {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

}
