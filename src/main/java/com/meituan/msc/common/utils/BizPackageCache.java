/*
 * Keeps the bytes of selected bundle script files in memory so later reads can skip the file
 * system. preload checks a package description, picks the file names to load and hands the work to
 * one background thread. That thread runs preloadPackage, which loops over the names and calls
 * preloadFile; preloadFile reads each file and stores it in the main or sub map, keyed by its
 * resolved path. getCachedFile serves lookups from either map on any thread, which is why both
 * maps are concurrent.
 */
package com.meituan.msc.common.utils;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.meituan.dio.easy.DioFile;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;
import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.ConcurrentHashMap;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;

/**
 * desc   : 业务包缓存类
 */
public final class BizPackageCache {
    /**
     * A single worker thread, so preload jobs run one after another in the order they are
     * submitted.
     */
    private static final ExecutorService preloadExecutor = Jarvis
            .newSingleThreadExecutor("msc-view-source-biz-preload");

    /**
     * Default names used when the caller passes an empty set: main packages get both scripts,
     * other packages get only app-page.js from subPageFiles below.
     */
    private static final HashSet<String> mainPageFiles = new HashSet<>(
            Arrays.asList("page-bootstrap.js", "app-page.js")
    );
    private static final HashSet<String> subPageFiles = new HashSet<>(
            Collections.singletonList("app-page.js")
    );

    public static final HashSet<String> appServiceFiles = new HashSet<>(
            Collections.singletonList("app-service.js")
    );

    public static final HashSet<String> appFiles = new HashSet<>(
            Arrays.asList("app-page.js", "app-service.js")
    );

    /**
     * Contents are keyed by the path from DioFile.getPath(). preloadFile picks the map from the
     * package type, and lookups try this map before subCache.
     */
    private final ConcurrentHashMap<String, byte[]> mainCache = new ConcurrentHashMap<>();

    private final ConcurrentHashMap<String, byte[]> subCache = new ConcurrentHashMap<>();

    /**
     * Runs on the preload thread. It counts the names that preloadFile reports as loaded,
     * including ones already cached, and logs a ratio such as 2/2 with the elapsed time. Any
     * exception is logged, so it does not escape the task.
     */
    static void preloadPackage(
            BizPackageCache cache,
            HashSet<String> filesToPreload,
            int packageType,
            String bundlePath,
            String appId) {
        long startTime = SystemClock.elapsedRealtime();
        int totalFiles = filesToPreload != null ? filesToPreload.size() : 0;

        String packageName;
        // The label only feeds log messages. It comes from the same switch on g.c(packageType)
        // that preloadFile uses to choose the map.
        switch (androidx.constraintlayout.core.g.c(packageType)) {
            case 0:
                packageName = "主包";
                break;
            case 1:
                packageName = "子包";
                break;
            default:
                packageName = "未知包";
                break;
        }
        try {
            int successCount = 0;

            // A null set was counted as 0 above, so the log then reads 0/0.
            if (filesToPreload != null && !filesToPreload.isEmpty()) {
                for (String file : filesToPreload) {
                    if (cache.preloadFile(bundlePath, file, packageType, packageName)) {
                        successCount++;
                    }
                }
            }

            long elapsedMs = SystemClock.elapsedRealtime() - startTime;
            MSCLogger.info("BizPackageCache", packageName + "预加载完成，成功加载 " + successCount + "/" + totalFiles
                    + " 个文件，耗时 " + elapsedMs + "ms");
        } catch (Exception e) {
            MSCLogger.error("BizPackageCache", packageName + "预加载过程发生异常", e);
        }
    }


    /**
     * 预加载单个文件内容到缓存
     *
     * @param packageRoot 包的路径
     * @param file        文件路径
     */
    private boolean preloadFile(String packageRoot, String file, int packageType, String packageName) {
        try {
            DioFile dioFile = new DioFile(packageRoot, file);
            String cachekey = dioFile.getPath();
            // A path already in either map counts as loaded without rereading the file, so
            // repeating a preload costs no I/O.
            boolean alreadyCached = mainCache.get(cachekey) != null || subCache.containsKey(cachekey);
            if (alreadyCached) {
                return true;
            }
            // Missing paths and directories count as failures, not exceptions.
            if (!dioFile.exists() || !dioFile.isFile()) {
                return false;
            }
            try {
                byte[] fileContent = PackageContentReader.readBytes(dioFile);
                // Empty content is not cached and counts as a failure, so getCachedFile returns
                // null for that path.
                if (fileContent == null || fileContent.length <= 0) {
                    return false;
                }
                if (!TextUtils.isEmpty(cachekey) && fileContent.length != 0) {
                    // If the switch value matches neither case, nothing is stored, yet the method
                    // still returns true.
                    switch (androidx.constraintlayout.core.g.c(packageType)) {
                        case 0:
                            mainCache.put(cachekey, fileContent);
                            break;
                        case 1:
                            subCache.put(cachekey, fileContent);
                            break;
                        default:
                            break;
                    }
                }
                return true;
            } catch (IOException e) {
                MSCLogger.error("BizPackageCache", packageName + "读取文件内容失败: " + cachekey, e);
            }
        } catch (Exception e) {
            MSCLogger.error("BizPackageCache", packageName + "预加载文件失败: " + file, e);
        }
        return false;
    }

    /**
     * 从缓存中获取文件内容
     *
     * @param file 文件路径
     * @return 缓存中的文件内容，如果不存在则返回null
     */
    @Nullable
    public final byte[] getCachedFile(String file) {
        if (TextUtils.isEmpty(file)) {
            return null;
        }
        byte[] result = mainCache.get(file);
        if (result == null) {
            result = subCache.get(file);
        }
        if (result != null) {
            return result;
        }
        // After a miss in both maps, the lookup is retried with every ".dio" substring removed;
        // for example "pkg.dio/app-page.js" becomes "pkg/app-page.js".
        if (file.contains(".dio")) {
            String file2 = file.replace(".dio", "");
            result = mainCache.get(file2);
            if (result == null) {
                result = subCache.get(file2);
            }
        }
        return result;
    }

    /**
     * 预加载业务包文件到缓存
     *
     * @param packageInfo 业务包信息
     */
    public final void preload(PackageInfoWrapper packageInfo, HashSet<String> filesToPreload) {
        // Returns once the work is queued. The caches fill later on the preload thread, so an
        // immediate getCachedFile may still miss.
        if (packageInfo == null) {
            MSCLogger.warn("BizPackageCache", "预加载失败：包信息为空");
            return;
        }
        try {
            String bundlePath = packageInfo.getLocalPath();
            if (TextUtils.isEmpty(bundlePath)) {
                MSCLogger.warn("BizPackageCache", "预加载失败：包路径为空");
                return;
            }
            String appId = packageInfo.appId;
            // A base package may have an empty appId; every other package needs one.
            if (!packageInfo.isBasePackage() && TextUtils.isEmpty(appId)) {
                MSCLogger.warn("BizPackageCache", "预加载失败：主包或子包的应用ID为空");
                return;
            }
            boolean isMainPackage = packageInfo.isMainPackage();

            // An empty set is replaced by the shared defaults. A non-empty set for a main package
            // gets the main-page names added to the caller's own set.
            if (filesToPreload.isEmpty()) {
                if (isMainPackage) {
                    filesToPreload = mainPageFiles;
                } else {
                    filesToPreload = subPageFiles;
                }
            } else {
                if (packageInfo.isMainPackage()) {
                    filesToPreload.addAll(mainPageFiles);
                }
            }

            // 1 for a main package and 2 otherwise; preloadPackage and preloadFile turn this into
            // the label and the map through g.c.
            int packageType = packageInfo.isMainPackage() ? 1 : 2;
            if (TextUtils.isEmpty(bundlePath)) {
                MSCLogger.warn("BizPackageCache", "预加载失败：包路径为空");
                return;
            }
            // Copied into a final local because a lambda can only capture effectively final
            // variables, and the parameter was reassigned above.
            final HashSet<String> files = filesToPreload;
            preloadExecutor.execute(() -> preloadPackage(this, files, packageType, bundlePath, appId));
        } catch (Exception e) {
            MSCLogger.error("BizPackageCache", "预加载包文件过程发生异常", e);
        }
    }

}
