/*
 * Makes sure icudtl.dat is present in the Flutter assets directory by copying it from the app
 * assets at mtctxt/icudtl.dat when it is missing or empty. The method returns the file's absolute
 * path. preloadFontFile only triggers this lookup and logs the outcome. getIcudtlPath and the copy
 * helper are synchronized on the lazily created singleton, so concurrent callers copy one at a
 * time.
 */
package com.meituan.android.mtc.baselib;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.mtc.log.LogUtils;
import com.meituan.android.mtc.utils.FileUtils;
import com.meituan.android.mtc.utils.PathUtils;

import java.io.File;
import java.io.IOException;

/**
 * 基础库
 * 资源检查
 */
public final class FontManager {
    private static final String TAG = "MTCFontManager";
    private static volatile FontManager manager;

    private FontManager() {
    }

    public static FontManager getInstance() {
        if (manager == null) {
            synchronized (FontManager.class) {
                if (manager == null) {
                    manager = new FontManager();
                }
            }
        }
        return manager;
    }

    /**
     * 预加载flutter-font字体相关资源
     */
    public final void preloadFontFile(@NonNull Context context) {
        LogUtils.logWarning(TAG, "preloadFontFile start");
        // Called for its side effect of copying the file; the path is only logged.
        String flutterIcudtlFilePath = getIcudtlPath(context);
        if (!TextUtils.isEmpty(flutterIcudtlFilePath)) {
            LogUtils.logWarning(TAG, "icudtl path is " + flutterIcudtlFilePath);
        } else {
            LogUtils.logWarning(TAG, "icudtl path is empty");
        }
        LogUtils.logWarning(TAG, "preloadFontFile end");
    }

    @Nullable
    public final synchronized String getIcudtlPath(@NonNull Context context) {
        File flutterAssetsDir = PathUtils.getFlutterAssetsDir(context);
        File icudtlFile = new File(flutterAssetsDir, "icudtl.dat");
        String flutterIcudtlAssetsPath = "mtctxt" + File.separator + "icudtl.dat";
        boolean isSuccess = false;
        // An existing zero-length file is treated as missing and copied again.
        if (!icudtlFile.exists() || icudtlFile.length() <= 0) {
            isSuccess = copyAssetIfMissing(context, flutterIcudtlAssetsPath, icudtlFile);
        } else {
            isSuccess = true;
            LogUtils.logVerbose(TAG, "copyFlutterIcudtlAsset file exist");
        }
        LogUtils.logVerbose(TAG, "copyFlutterIcudtlAsset success = " + isSuccess + ", length = " + icudtlFile.length());
        // Null signals a failed copy; after a copy, the file is only checked to exist, not for its
        // length.
        return isSuccess ? icudtlFile.getAbsolutePath() : null;
    }

    private synchronized boolean copyAssetIfMissing(@NonNull Context context, String srcPath, File dstFile) {
        try {
            // Returns early when a non-empty file is already in place, so repeated calls copy
            // nothing.
            if (dstFile.exists() && dstFile.length() > 0) {
                return true;
            }
            if (!FileUtils.copyAssetWithRetry(context, srcPath, dstFile)) {
                throw new IOException("DoCopyFileWithRetry failed");
            }

            // Just in case the copy failed to create a file and we managed to not throw an exception somehow.
            if (!dstFile.exists()) {
                throw new IOException("Copy file failed for unknown reason.");
            }
            return true;
        } catch (IOException e) {
            LogUtils.logWarning(TAG, "CopyFlutterAssets error: " + e.getMessage());
            // Deleting a partial file matters because a non-empty leftover would otherwise pass
            // the length check and be used.
            if (dstFile.exists()) {
                dstFile.delete();
            }
            return false;
        }
    }
}
