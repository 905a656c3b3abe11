/*
 * Runnable that performs one base-library preload on BasePackageCacheManager's executor. It calls
 * the manager's preloadFile for each relative name against one package path, counts successes and
 * logs the count and elapsed time. Its finally block always clears the manager's preloading flag,
 * even after an exception, so later preloadPackage calls can submit again.
 */
package com.meituan.msc.common.utils;

import android.os.SystemClock;

import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.HashSet;
import java.util.Iterator;

final class BasePreloadTask implements Runnable {
    private final BasePackageCacheManager manager;

    /**
     * Raw set whose elements are read back as String names in run.
     */
    private final HashSet files;

    private final String packagePath;

    private BasePreloadTask(BasePackageCacheManager manager, HashSet files, String packagePath) {
        this.manager = manager;
        this.files = files;
        this.packagePath = packagePath;
    }

    public static Runnable create(BasePackageCacheManager manager, HashSet files, String packagePath) {
        return new BasePreloadTask(manager, files, packagePath);
    }

    @Override
    public final void run() {
        long startTime = SystemClock.elapsedRealtime();
        // A null set is reported as 0 files, and the loop below is skipped.
        int totalFiles = (files != null) ? files.size() : 0;

        try {
            int successCount = 0;

            if (files != null && !files.isEmpty()) {
                Iterator<String> it = files.iterator();
                while (it.hasNext()) {
                    String file = it.next();
                    // preloadFile reports failures as false and does not throw them, so failures
                    // only lower successCount.
                    if (manager.preloadFile(packagePath, file)) {
                        successCount++;
                    }
                }
            }

            long elapsedTime = SystemClock.elapsedRealtime() - startTime;
            MSCLogger.info("BasePackageCacheManager", "基础库预加载完成，成功加载 " + successCount + "/" + totalFiles + " 个文件，耗时 " + elapsedTime + "ms");
        } catch (Exception e) {
            MSCLogger.error("BasePackageCacheManager", "基础库预加载过程发生异常", e);
        } finally {
            // Without this reset the manager would refuse every later preload request.
            manager.preloading = false;
        }
    }
}
