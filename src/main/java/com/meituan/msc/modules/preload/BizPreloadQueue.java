/*
 * Process-wide registry of business preloads in flight, keyed by appId. PreloadManager adds an
 * entry after the quota check passes, and its callback removes the entry on success or failure.
 * Until then, the contains check stops a second preload of the same app from starting.
 */
package com.meituan.msc.modules.preload;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 正在进行的业务预加载：appId 到其排队与开始时间。
 */
public final class BizPreloadQueue {
    private static final BizPreloadQueue INSTANCE = new BizPreloadQueue();

    /** 一次业务预加载的排队记录 */
    public static final class PendingTask {
        public final String appId;
        public final long enqueueTime;
        public volatile long startTime;

        PendingTask(String appId) {
            this.appId = appId;
            this.enqueueTime = System.currentTimeMillis();
            // startTime starts equal to enqueueTime; it is volatile so a later update from another
            // thread is visible.
            this.startTime = this.enqueueTime;
        }
    }

    private final Map<String, PendingTask> tasks = new ConcurrentHashMap<>();

    public static BizPreloadQueue getInstance() {
        return INSTANCE;
    }

    public boolean contains(String appId) {
        return appId != null && tasks.containsKey(appId);
    }

    /** 登记一次预加载，已登记时返回 false */
    public boolean add(String appId) {
        // putIfAbsent makes check-and-insert atomic, so of two concurrent adds for one appId only
        // one returns true; a null appId is never stored.
        return appId != null && ((ConcurrentHashMap<String, PendingTask>) tasks).putIfAbsent(appId, new PendingTask(appId)) == null;
    }

    public PendingTask getTask(String appId) {
        return appId != null ? tasks.get(appId) : null;
    }

    public void remove(String appId) {
        if (appId != null) {
            tasks.remove(appId);
        }
    }

    public int getPendingCount() {
        return tasks.size();
    }
}
