/*
 * Installs the base library script for the version described by mtc_base.json in the bundle root.
 * getBaseVersionInternal parses and caches that version (publishVersion with an optional hashSum
 * suffix) and an expected size; the other methods derive paths from it. preloadBaseLib copies the
 * bundled script to index.js inside a per-version directory when isBaseLibReady finds none, checks
 * its size, and schedules cleanOldBaseLibs in the background. A single instance is created lazily
 * and reads the version on construction.
 */
package com.meituan.android.mtc.baselib;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.meituan.android.mtc.AppContextHolder;
import com.meituan.android.mtc.log.LogUtils;
import com.meituan.android.mtc.utils.ByteBufferUtils;
import com.meituan.android.mtc.utils.FileUtils;
import com.meituan.android.mtc.utils.JsonHelper;
import com.meituan.android.mtc.utils.MTCRxScheduledExecutor;
import com.meituan.android.mtc.utils.PathUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;

/**
 * 基础库管理
 */
public final class BaseBundleManager {
    private static final String TAG = "MTCBaseBundleManager";

    /**
     * Null means not yet parsed or parsing failed, so the next call reads the JSON again.
     */
    private String baseVersion;
    private String baseLibPath;
    /**
     * Zero turns off the size check in checkBaseBundleSize.
     */
    private int expectedSize;

    /**
     * volatile lets the double-checked lock in getInstance publish a fully constructed instance.
     */
    private static volatile BaseBundleManager manager;

    private BaseBundleManager() {
        // Fills the version cache early; the result is ignored.
        this.getBaseVersionInternal(AppContextHolder.getInstance().getContext());
    }

    public static BaseBundleManager getInstance() {
        if (manager == null) {
            synchronized (BaseBundleManager.class) {
                if (manager == null) {
                    manager = new BaseBundleManager();
                }
            }
        }
        return manager;
    }

    /**
     * 同步阻塞
     */
    public final synchronized void preloadBaseLib(@NonNull Context context) {
        String baseLibVersion = getBaseVersionInternal(context);
        if (TextUtils.isEmpty(baseLibVersion)) {
            LogUtils.logPrint(TAG, "preloadBaseLib base lib name or version is null");
            return;
        }

        // A non-empty index.js counts as ready, so the copy is skipped, but old versions are still
        // cleaned.
        if (isBaseLibReady(context)) {
            cleanOldBaseLibs(context);
            LogUtils.logPrint(TAG, "preloadBaseLib base lib is ready now");
            return;
        }

        StringBuilder baseLibInAssets = new StringBuilder(PathUtils.getBundleRootDir(context).getPath())
                .append(File.separator)
                .append("mtcbundle")
                .append(File.separator)
                .append("mtc_base")
                .append("_");
        // The source name drops everything from the first underscore. For example, publishVersion
        // "1.2.0" with hashSum "ab12" gives version "1.2.0_ab12", source mtc_base_1.2.0.js and
        // target directory 1.2.0_ab12.
        if (baseLibVersion.contains("_")) {
            baseLibInAssets
                    .append(baseLibVersion.substring(0, baseLibVersion.indexOf("_")));
        } else {
            baseLibInAssets
                    .append(baseLibVersion);
        }
        baseLibInAssets.append(".js");

        boolean isSuccess = false;
        FileInputStream inputStream = null;
        try {
            LogUtils.logPrint(TAG, "preloadBaseLib start " + baseLibInAssets.toString());
            inputStream = new FileInputStream(baseLibInAssets.toString());
            File baseLibDir = getOrCreateDir(baseLibVersion, PathUtils.getBaseLibRootDir(context));
            File dstFile = new File(baseLibDir, "index.js");
            // Removes a leftover file so an earlier partial copy cannot remain.
            if (dstFile.exists()) {
                FileUtils.deleteFile(dstFile);
            }
            // 尝试两次复制到目标路径
            for (int i = 0; i < 2; i++) {
                // The first attempt may have consumed part of the stream, so the retry reopens the
                // source from the start.
                if (i > 0) {
                    ByteBufferUtils.closeQuietly(inputStream);
                    inputStream = new FileInputStream(baseLibInAssets.toString());
                }
                isSuccess = FileUtils.copyToFile(inputStream, dstFile);
                if (isSuccess) {
                    break;
                }
                LogUtils.logPrint(TAG, "preloadBaseLib copyToFile failed, retry  = " + i);
            }
            // 校验assets基础库是否完整
            isSuccess = checkBaseBundleSize(dstFile, isSuccess);
            if (!isSuccess) {
                FileUtils.deleteFile(dstFile);
            }
        } catch (Exception e) {
            LogUtils.logPrint(TAG, "preloadBaseLib exception = " + e.getMessage());
        } finally {
            ByteBufferUtils.closeQuietly(inputStream);
            if (isSuccess) {
                LogUtils.logPrint(TAG, "preloadBaseLib success");
            }
            // Cleanup is scheduled whether the copy succeeded or not.
            cleanOldBaseLibs(context);
        }
    }

    /**
     * 当前基础库是否有准备好
     */
    public final boolean isBaseLibReady(@NonNull Context context) {
        String baseLibVersion = getBaseVersionInternal(context);
        if (TextUtils.isEmpty(baseLibVersion)) {
            LogUtils.logPrint(TAG, "isBaseLibReady baseLib name or version is null");
            return false;
        }
        File baseLibDir = getOrCreateDir(baseLibVersion, PathUtils.getBaseLibRootDir(context));
        File dstFile = new File(baseLibDir, "index.js");
        // As side effects, this check creates the version directory and deletes an empty or
        // non-file index.js.
        if (!dstFile.exists() || !dstFile.isFile() || dstFile.length() <= 0) {
            LogUtils.logPrint(TAG, "isBaseLibReady base lib is not ready, version = " + baseLibVersion);
            FileUtils.deleteFile(dstFile);
            return false;
        }

        LogUtils.logPrint(TAG, "isBaseLibReady base lib is ready, version = " + baseLibVersion);
        return true;
    }

    /**
     * 获取基础库地址
     */
    public final synchronized String getBaseLibPath() {
        // Once set, the path is kept for the life of the instance.
        if (!TextUtils.isEmpty(baseLibPath)) {
            return baseLibPath;
        }
        String version = getBaseVersionInternal(AppContextHolder.getInstance().getContext());
        if (TextUtils.isEmpty(version)) {
            return null;
        }
        // Returns the version directory; preloadBaseLib writes index.js inside it.
        File baseLibFileDir = getOrCreateDir(version, PathUtils.getBaseLibRootDir(AppContextHolder.getInstance().getContext()));
        baseLibPath = baseLibFileDir.getAbsolutePath();
        return baseLibPath;
    }

    /**
     * 获取基础库版本
     */
    @Nullable
    private String getBaseVersionInternal(@NonNull Context context) {
        if (!TextUtils.isEmpty(baseVersion)) {
            return baseVersion;
        }
        StringBuilder baseLibInAssets = new StringBuilder(PathUtils.getBundleRootDir(context).getPath())
                .append(File.separator)
                .append("mtcbundle")
                .append(File.separator)
                .append("mtc_base.json");
        String baseLibJsonStr = FileUtils.readFileContent(context, new File(baseLibInAssets.toString()));
        if (!TextUtils.isEmpty(baseLibJsonStr)) {
            try {
                JsonObject baseLibJson = JsonHelper.toJsonObject(baseLibJsonStr);
                baseVersion = JsonHelper.getString(baseLibJson, "publishVersion");
                expectedSize = JsonHelper.getInt(baseLibJson);
                if (!TextUtils.isEmpty(baseVersion)) {
                    String hashSum = JsonHelper.getString(baseLibJson, "hashSum");
                    if (!TextUtils.isEmpty(hashSum)) {
                        // The hash suffix makes the directory name change when the content hash
                        // changes, even if publishVersion stays the same.
                        baseVersion = baseVersion + "_" + hashSum;
                    }
                    LogUtils.logPrint(TAG, "getBaseVersionInternal parse base lib, version = " + baseVersion);
                } else {
                    baseVersion = null;
                }
            } catch (Throwable e) {
                baseVersion = null;
                LogUtils.logPrint(TAG, "getBaseVersionInternal failed, exception is " + e);
            }
        } else {
            baseVersion = null;
        }
        return baseVersion;
    }

    /**
     * 清除旧的基础库
     */
    private void cleanOldBaseLibs(@NonNull Context context) {
        // Runs asynchronously, possibly after preloadBaseLib returns. The filter calls
        // getBaseLibPath, which takes this object's lock.
        MTCRxScheduledExecutor.execute(new Runnable() {
            @Override
            public void run() {
                FileUtils.cleanDirectory(
                        PathUtils.getBaseLibRootDir(context),
                        new FileFilter() {
                            @Override
                            public boolean accept(File file) {
                                //基础库 文件路径 && 是当前应使用的基础库
                                return file.isDirectory() && TextUtils.equals(file.getAbsolutePath(), getBaseLibPath());
                            }
                        });
            }
        });
    }

    @NonNull
    private File getOrCreateDir(@NonNull String dirName, @NonNull File parentDir) {
        File targetDir = new File(parentDir, dirName);
        if (!targetDir.exists()) {
            targetDir.mkdir();
        }

        // A plain file at the path is replaced by a directory. mkdir results are not checked.
        if (!targetDir.isDirectory()) {
            FileUtils.deleteFile(targetDir);
            targetDir.mkdir();
        }
        return targetDir;
    }

    // 校验基础包是否完整
    private boolean checkBaseBundleSize(@NonNull File baseBundle, boolean isSuccess) {
        if (!isSuccess) {
            return false;
        }
        // For example, expected 1024 with an actual 1000 bytes fails, and the caller then deletes
        // the file.
        if (expectedSize != 0 && expectedSize != baseBundle.length()) {
            LogUtils.logPrint(TAG, "checkBaseBundleSize fail, expected size = "
                    + expectedSize + ", actual size = " + baseBundle.length());
            return false;
        }
        LogUtils.logPrint(TAG, "checkBaseBundleSize success");
        return true;
    }
}
