/*
 * Owns the cache directory where downloads keep their .tmp files, and removes old files from it.
 * getTempFile hands out paths inside the directory, and cleanStaleFilesAsync runs the removal on a
 * separate thread. Removal runs at most every two days, using a last-clean timestamp kept in
 * CIPStorageCenter. getTempFile and the deletion loop both lock this object, so handing out a path
 * and deleting files never overlap.
 */
package com.sankuai.meituan.retrofit2.downloader;

import android.content.Context;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.StorageEntry;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.meituan.retrofit2.Logging;

import java.io.File;

/**
 * 下载文件清理器，自动清理过期的缓存文件
 */
final class DownloadCacheManager {
    /**
     * 临时缓存文件夹
     */
    private final File directory;
    private final Context context;
    private Logging.Logger logger;
    /**
     * 缓存文件过期时长（单位：ms）
     */
    private static final long DEFAULT_OVERDUE_THRESHOLD = 5 * 24 * 60 * 60 * 1000;
    /**
     * 清理间隔（单位：ms）
     */
    private static final long DEFAULT_CLEAN_INTERVAL = 2 * 24 * 60 * 60 * 1000;
    /**
     * Storage key of the last-clean time, which cleanStaleFiles reads and rewrites.
     */
    private static final String CLEAN_KEY_LAST_CLEAN_TIME = "download_last_clean_time";

    /**
     * 构造方法
     * @param context 上下文
     * @param logger 日志
     */
    public DownloadCacheManager(Context context, Logging.Logger logger) {
        this.context = context;
        this.directory = CIPStorageCenter.requestFilePath(this.context, "mtplatform", "retrofit_download", StorageEntry.CACHE);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        this.logger = logger;
    }

    /**
     * 返回对应名称的Temp文件
     * @param name 文件名称
     * @return Temp文件
     */
    public final synchronized File getTempFile(String name) {
        // Returns null instead of a path when the directory is missing or is not a directory, so
        // callers must check the result.
        if (directory == null || !directory.exists() || !directory.isDirectory()) {
            return null;
        }
        // For the name "abc" the result is abc.tmp inside the cache directory.
        return new File(directory, name + ".tmp");
    }

    public final void cleanStaleFilesAsync() {
        // Any Throwable from the cleanup is printed and swallowed on this background thread, so it
        // never reaches the caller.
        Jarvis.newThread("rt-downloader-rsf", () -> {
            try {
                log("tryRemoveStaleFile...");
                cleanStaleFiles();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * 尝试删除缓存文件, 每2天clean一次，存在5天的文件则删除
     */
    private void cleanStaleFiles() {
        if (!directory.exists() || !directory.isDirectory()) {
            return;
        }
        long lastCleanTime = CIPStorageCenter.instance(context, "mtplatform", 2).getLong(CLEAN_KEY_LAST_CLEAN_TIME, 0);
        // Skips the cleanup when the last clean was at most 172,800,000 ms (two days) ago. A
        // stored 0 means the directory was never cleaned, so that case always passes. Example: a
        // clean one day ago gives 86,400,000, which is not above the limit, so nothing runs.
        if (System.currentTimeMillis() - lastCleanTime <= DEFAULT_CLEAN_INTERVAL) {
            return;
        }

        synchronized (this) {
            File[] files = directory.listFiles();
            if (files != null && files.length > 0) {
                log("delete stale file list size: " + files.length);
                for (File file : files) {
                    if (file != null && file.exists()) {
                        long lastModified = file.lastModified();
                        long cacheTime = System.currentTimeMillis() - lastModified;
                        // Deletes files older than 432,000,000 ms (five days). Files whose
                        // lastModified is 0 are kept whatever their age.
                        if (lastModified > 0 && cacheTime > DEFAULT_OVERDUE_THRESHOLD) {
                            file.delete();
                            log("delete stale file: " + file.getPath());
                        }
                    }
                }
            }
            // The timestamp is written even when nothing was deleted, which restarts the two-day
            // interval.
            CIPStorageCenter.instance(context, "mtplatform", 2).setLong(CLEAN_KEY_LAST_CLEAN_TIME, System.currentTimeMillis());
        }
    }

    /**
     * 当前下载文件 日志打印
     * @param log 当前下载日志信息
     */
    private void log(String log) {
        if (logger!=null) {
            logger.log(log);
        }
    }
}
