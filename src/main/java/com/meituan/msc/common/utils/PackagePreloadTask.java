/*
 * Wraps a call to BizPackageCache.preloadPackage with fixed arguments so that it can be submitted
 * to an executor as a Runnable; the task does no work of its own.
 */
package com.meituan.msc.common.utils;

import java.util.HashSet;

final class PackagePreloadTask implements Runnable {
    private final BizPackageCache loader;

    private final HashSet files;

    private final int maxSize;

    private final String cacheKey;

    private final String basePath;

    private PackagePreloadTask(BizPackageCache loader, HashSet files, int maxSize, String cacheKey, String basePath) {
        this.loader = loader;
        this.files = files;
        this.maxSize = maxSize;
        this.cacheKey = cacheKey;
        this.basePath = basePath;
    }

    /**
     * Arguments are stored as given and read only when run executes.
     */
    public static Runnable create(BizPackageCache loader, HashSet files, int maxSize, String cacheKey, String basePath) {
        return new PackagePreloadTask(loader, files, maxSize, cacheKey, basePath);
    }

    @Override
    public final void run() {
        // Runs on whatever thread executes the task, passing all five captured values through
        // unchanged.
        BizPackageCache.preloadPackage(loader, files, maxSize, cacheKey, basePath);
    }
}
