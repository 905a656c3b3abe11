/*
 * A singleton counter that onActivityCreate raises by one and getCreatedCount reads, both under
 * the instance lock.
 */
package com.meituan.metrics.sys;

/**
 * Counts the activities created in this process.
 */
public final class SystemTracker {
    private static final SystemTracker INSTANCE = new SystemTracker();
    private int created;

    private SystemTracker() {
    }

    public static SystemTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void onActivityCreate() {
        created++;
    }

    public synchronized int getCreatedCount() {
        return created;
    }
}
