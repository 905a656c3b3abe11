package com.meituan.msi.container.nested.utils;

import android.os.SystemClock;

/**
 * Times of the last nested page: from the start of its load (or preload) to now, and the time
 * it took to be attached and to get its child page, in ms.
 */
public class PerformanceMonitor {
    private static volatile long loadStart;
    private static volatile long preloadStart;
    private static volatile long attachToWindowTime;
    private static volatile long insertChildPageTime;

    public static void markLoadStart() {
        loadStart = SystemClock.elapsedRealtime();
        attachToWindowTime = 0;
        insertChildPageTime = 0;
    }

    public static void markPreloadStart() {
        preloadStart = SystemClock.elapsedRealtime();
    }

    public static void markAttachToWindow() {
        attachToWindowTime = since(loadStart);
    }

    public static void markInsertChildPage() {
        insertChildPageTime = since(loadStart);
    }

    private static long since(long start) {
        return start == 0 ? 0 : SystemClock.elapsedRealtime() - start;
    }

    public static long getLoadTime() {
        return since(loadStart);
    }

    public static long getPreloadTime() {
        return since(preloadStart);
    }

    public static long getAttachToWindowTime() {
        return attachToWindowTime;
    }

    public static long getInsertChildPageTime() {
        return insertChildPageTime;
    }
}
