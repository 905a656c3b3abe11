/*
 * Keeps the bytes of a fixed set of base-library files in memory so later reads can skip disk.
 * preloadPackage copies the default file list and hands it, with the package root path, to a
 * BasePreloadTask on a single-thread executor. That task calls preloadFile for each name, which
 * stores content keyed by the full DioFile path. getFile serves reads from that map. The
 * preloading flag is set here and cleared by the task, so a request that arrives while a preload
 * is running is dropped rather than queued.
 */
package com.meituan.msc.common.utils;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.meituan.dio.easy.DioFile;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;
import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.ConcurrentHashMap;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;

/**
 * 基础库包缓存管理器
 * <p>
 * 负责预加载包进内存，以供后续使用。
 */
public final class BasePackageCacheManager {

    /**
     * Volatile so that getInstance's unlocked first check sees a fully constructed instance
     * published by another thread.
     */
    private static volatile BasePackageCacheManager instance;

    /**
     * Keys are the full paths from DioFile.getPath() and values are whole file contents; the
     * concurrent map lets the preload thread write while other threads call getFile.
     */
    private final ConcurrentHashMap<String, byte[]> fileCache = new ConcurrentHashMap<>();
    /**
     * A single worker thread, so preload tasks never run in parallel with each other.
     */
    private static final ExecutorService preloadExecutor = Jarvis.newSingleThreadExecutor("msc-view-source-base-preload");
    /**
     * Package-private so BasePreloadTask can reset it in its finally block; it is not a lock, only
     * a check-then-set gate in preloadPackage.
     */
    volatile boolean preloading = false;
    /**
     * Names are relative and are resolved against the package root by preloadFile; preloadPackage
     * copies this set so each task gets its own instance.
     */
    private static final HashSet<String> defaultPreloadFiles = new HashSet<>(Arrays.asList(
            "page-bootstrap.js",
            "pageframe.js",
            "comps/style.css",
            "comps/view.js",
            "comps/view.service.js",
            "comps/text.js",
            "comps/text.service.js",
            "comps/rich-text.service.js",
            "comps/rich-text.js",
            "comps/video.service.js",
            "comps/video.js",
            "comps/image.js",
            "comps/image.service.js",
            "comps/scroll-view.js",
            "comps/scroll-view.service.js",
            "comps/navigator.service.js",
            "comps/navigator.js",
            "comps/swiper.js",
            "comps/swiper.service.js",
            "comps/swiper-item.js",
            "comps/swiper-item.service.js",
            "comps/button.js",
            "comps/button.service.js",
            "comps/input.js",
            "comps/input.service.js",
            "comps/canvas.service.js",
            "comps/canvas.js"
    ));

    /**
     * Double-checked lazy creation: the unlocked check avoids taking the monitor once the instance
     * exists, and the second check under the lock stops two threads from both constructing it.
     */
    public static BasePackageCacheManager getInstance() {
        if (instance == null) {
            synchronized (BasePackageCacheManager.class) {
                if (instance == null) {
                    instance = new BasePackageCacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns true when the file is already cached or was read with non-empty content. It returns
     * false when the file is absent, not a regular file, empty, or when any exception occurs.
     * Errors are logged and never thrown, so one bad file does not stop the loop in
     * BasePreloadTask.
     */
    final boolean preloadFile(String packagePath, String file) {
        try {
            DioFile dioFile = new DioFile(packagePath, file);
            String fullPath = dioFile.getPath();

            // 如果已经缓存，直接返回
            if (fileCache.containsKey(fullPath)) {
                // An existing entry counts as a success without touching disk, so repeated
                // preloads of the same package only re-read files that failed before.
                return true;
            }

            // 检查文件是否存在
            if (!dioFile.exists() || !dioFile.isFile()) {
                return false;
            }

            // 读取文件内容
            try {
                // A null or zero-length result is treated as a failure and is not cached, so
                // getFile keeps returning null for that path.
                byte[] content = PackageContentReader.readBytes(dioFile);
                if (content == null || content.length <= 0) {
                    return false;
                }

                // 缓存文件内容
                if (!TextUtils.isEmpty(fullPath) && content.length != 0) {
                    fileCache.put(fullPath, content);
                }
                return true;

            } catch (IOException e) {
                // Read failures are logged with the resolved full path; the outer handler below
                // only has the relative name.
                MSCLogger.error("BasePackageCacheManager", "基础库读取文件内容失败: " + fullPath, e);
                return false;
            }
        } catch (Exception e) {
            MSCLogger.error("BasePackageCacheManager", "基础库预加载文件失败: " + file, e);
            return false;
        }
    }

    /**
     * 获取缓存的文件内容
     *
     * @param filePath 文件路径
     * @return 文件字节数据，如果没有缓存则返回null
     */
    @Nullable
    public final byte[] getFile(String filePath) {
        // Null or empty paths return null without a map lookup.
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        // 先尝试原始路径
        byte[] content = fileCache.get(filePath);
        if (content != null) {
            return content;
        }

        // 尝试替换 .dio 后缀
        if (filePath.contains(".dio")) {
            // Every ".dio" occurrence is removed, for example "root.dio/pageframe.js" becomes
            // "root/pageframe.js". This lets callers using a packed-path form hit entries stored
            // under the plain path.
            String normalizedPath = filePath.replace(".dio", "");
            return fileCache.get(normalizedPath);
        }

        return null;
    }

    /**
     * Returns at once; the file reads happen later on preloadExecutor. A null packageInfo or a
     * failure while submitting is caught and logged, not thrown.
     */
    public final void preloadPackage(PackageInfoWrapper packageInfo) {
        try {
            String rootPath = packageInfo.getLocalPath();
            if (TextUtils.isEmpty(rootPath)) {
                MSCLogger.warn("BasePackageCacheManager", "预加载失败：包路径为空");
                return;
            }

            HashSet<String> preloadFiles = new HashSet<>(defaultPreloadFiles);
            // 提交预加载任务到线程池
            try {
                if (TextUtils.isEmpty(rootPath)) {
                    MSCLogger.warn("BasePackageCacheManager", "预加载失败：包路径为空");
                } else {
                    // 检查是否已经在预加载中
                    if (preloading) {
                        MSCLogger.info("BasePackageCacheManager", "基础库预加载任务已在进行中，忽略此次请求");
                    } else {
                        // Set before submitting so that a second call, made while this task is
                        // queued or running, sees true and is ignored.
                        preloading = true;
                        preloadExecutor.execute(BasePreloadTask.create(this, preloadFiles, rootPath));
                    }
                }
            } catch (Exception e) {
                MSCLogger.error("BasePackageCacheManager", "预加载包文件过程发生异常", e);
            }

        } catch (Exception e) {
            MSCLogger.error("BasePackageCacheManager", "预加载包文件过程发生异常", e);
        }
    }

    /**
     * Empties only the byte map and leaves the preloading flag alone, so a running task can refill
     * entries after this returns.
     */
    public final void clearCache() {
        fileCache.clear();
    }
}
