/*
 * Static helpers for the bundle cache: building the Retrofit client used for downloads, rebuilding
 * an in-memory index of bundles already on disk, scoring a cached bundle from its use count, pin
 * flag, size and idle time, and streaming an HTTP body into a file. The methods share no state of
 * their own. calculateScore reads usage data from MPGundamStoreManager and writes a computed size
 * back into the task it is given.
 */
package com.sankuai.waimai.mach.manager_new.gundam;

import android.os.Build;

import com.dianping.base.push.pushservice.PushLogger;
import com.meituan.android.singleton.CallFactorySingleton;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.waimai.machpro.MachProConfig;
import com.sankuai.waimai.machpro.util.MachProLogUtils;
import com.sankuai.waimai.mach.manager_new.common.FileUtils;
import com.sankuai.waimai.mach.manager_new.gundam.store.MPGundamStoreManager;

import java.util.concurrent.ConcurrentHashMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Objects;

public final class GundamUtil {
    /**
     * Builds a fresh Retrofit instance on each call, sending requests through the shared OkHttp
     * call factory registered as "defaultokhttp".
     */
    public static Retrofit createRetrofit() {
        return new Retrofit.Builder().baseUrl("http://bundle-cdn.example/").callFactory(CallFactorySingleton.getInstance("defaultokhttp")).build();
    }

    /**
     * Scans exactly two levels, and every entry inside a subdirectory of dirPath, file or
     * directory, becomes a DownloadTask with state 1 keyed by its own name. Entries directly under
     * dirPath are ignored, and a missing or non-directory path leaves the map untouched. Equal
     * names in different subdirectories overwrite each other, so the last one listed wins.
     */
    public static void loadBundlesFromDir(String dirPath, ConcurrentHashMap bundleMap) {
        File file = new File(dirPath);
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] listFiles = file.listFiles();
                if (listFiles != null && listFiles.length > 0) {
                    for (File subDir : listFiles) {
                        if (subDir != null && subDir.isDirectory()) {
                            File[] bundleFiles = subDir.listFiles();
                            if (bundleFiles != null) {
                                for (File bundleFile : bundleFiles) {
                                    DownloadTask downloadTask = new DownloadTask();
                                    downloadTask.name = bundleFile.getName();
                                    downloadTask.path = bundleFile.getAbsolutePath();
                                    downloadTask.state = 1;
                                    bundleMap.put(bundleFile.getName(), downloadTask);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Values fall back in order: the store record supplies useCount, lastAccessTime and pinned,
     * then the task's own pinned flag applies, then filesystem time. Any exception is logged, and
     * the score uses whatever was gathered before it.
     */
    public static double calculateScore(long now, DownloadTask downloadTask) {
        long size = downloadTask.size;
        long lastAccessTime = downloadTask.lastAccessTime;
        int useCount = 0;
        String path = downloadTask.path;
        // Throws NullPointerException before any work if no MachPro config is loaded.
        Objects.requireNonNull(MachProConfig.getConfig());
        boolean pinned = false;
        float idleDays = 0.0f;
        try {
            File file = new File(path);
            if (size == 0) {
                size = FileUtils.getFileSize(file);
                downloadTask.size = size;
            }
            DownloadTask bundle = MPGundamStoreManager.getInstance().getBundle(downloadTask.name);
            if (bundle != null) {
                useCount = bundle.useCount;
                lastAccessTime = bundle.lastAccessTime;
                pinned = bundle.pinned;
            }
            if (!pinned) {
                pinned = downloadTask.pinned;
            }
            if (lastAccessTime == 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // On API 26 and above the filesystem access time is read; older devices fall
                    // back to the last-modified time.
                    lastAccessTime = Files.readAttributes(file.toPath(), BasicFileAttributes.class).lastAccessTime().toMillis();
                } else {
                    lastAccessTime = file.lastModified();
                }
            }
            // Integer division yields whole days, so 47 idle hours count as 1. Example score:
            // useCount 4, pinned, size 50000, 10 idle days gives (4/2)*5=10, plus 1, plus
            // (50000/25)/1000*0.5=1, plus 10/5*2=4, so 16.
            idleDays = (float) ((now - lastAccessTime) / 1000L / 86400L);
        } catch (Exception e) {
            MachProLogUtils.logSdkError("Gundam | getScore | " + e.getMessage());
        }
        // weighted sum of use count, pinned flag, size and idle days
        return (((float) (useCount / 2)) * 5.0f) + ((pinned ? 1 : 0) * 1.0f) + ((((float) (size / 25)) / 1000.0f) * 0.5f) + ((idleDays / 5.0f) * 2.0f);
    }

    /**
     * Requires the target file to exist already and overwrites it. The body is copied and the
     * descriptor synced so the data is on disk before true is returned. Any Exception is logged
     * and yields false, while other throwables propagate after both streams are closed.
     */
    public static boolean saveResponseToFile(Response<ResponseBody> response, File file) {
        InputStream source = null;
        FileOutputStream fileOutputStream = null;
        try {
            if (file == null || !file.exists()) {
                PushLogger.log("临时文件不存在");
                return false;
            }
            source = response.body().source();
            fileOutputStream = new FileOutputStream(file);
            FileUtils.copy(source, fileOutputStream);
            fileOutputStream.getFD().sync();
            FileUtils.closeQuietly(source);
            FileUtils.closeQuietly(fileOutputStream);
            return true;
        } catch (Exception e) {
            PushLogger.log("save2TempFile" + e.getMessage());
            FileUtils.closeQuietly(source);
            FileUtils.closeQuietly(fileOutputStream);
            return false;
        } catch (Throwable th) {
            FileUtils.closeQuietly(source);
            FileUtils.closeQuietly(fileOutputStream);
            throw th;
        }
    }
}
