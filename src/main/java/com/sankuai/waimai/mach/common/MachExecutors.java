/*
 * Builds two shared thread pools when the class loads, one for rendering and one for downloads.
 * Both are sized from the processor count, and each names its threads through its own factory.
 */
package com.sankuai.waimai.mach.common;

import androidx.annotation.NonNull;

import com.sankuai.android.jarvis.Jarvis;

import java.util.ArrayDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Mach 线程池, 分为渲染线程池与下载线程池
 */
public final class MachExecutors {

    public static final ThreadPoolExecutor renderExecutor;
    public static final ThreadPoolExecutor downloadExecutor;

    static {
        int coreSize = Runtime.getRuntime().availableProcessors();
        // One processor gives one core thread. Otherwise the count is processors minus one,
        // clamped to 2..4: 8 processors give 4, and 2 processors give 2 (the max of 2 and 1).
        int corePoolSize = coreSize == 1 ? coreSize : Math.max(2, Math.min(coreSize - 1, 4));
        // 最大线程数为核心数的两倍加一
        int maxSize = coreSize * 2 + 1;
        // Bounded to 128 pending tasks, and each pool gets its own queue instance.
        LinkedBlockingQueue workQueue = new LinkedBlockingQueue(128);
        ArrayDeque queue = new ArrayDeque();

        renderExecutor = Jarvis.newThreadPoolExecutor("render", corePoolSize, maxSize, 30, TimeUnit.SECONDS, workQueue, new NamedThreadFactory("render"));
        downloadExecutor = Jarvis.newThreadPoolExecutor("download", corePoolSize, maxSize, 30, TimeUnit.SECONDS, new LinkedBlockingQueue(128), new NamedThreadFactory("download"));
    }

    private static final class NamedThreadFactory implements ThreadFactory {

        /**
         * Starts at 1 and is kept per factory, so render and download threads are numbered
         * separately, e.g. "MachExecutor-->render#1", then #2.
         */
        private final AtomicInteger threadCounter = new AtomicInteger(1);

        private final String poolName;

        public NamedThreadFactory(String poolName) {
            this.poolName = poolName;
        }

        @Override
        public final Thread newThread(@NonNull Runnable runnable) {
            String threadName = "MachExecutor-->" + this.poolName + "#" + this.threadCounter.getAndIncrement();
            return Jarvis.newThread(threadName, runnable);
        }
    }
}
