/*
 * Runs the library's background cache work on one shared executor created through
 * Jarvis.newSingleThreadExecutor. getInstance returns the lazily created handler, and post hands a
 * Runnable to that executor.
 */
package com.sankuai.meituan.skyeye.library.core;

import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class CacheWorkHandler {
    /**
     * Names each thread it creates "Skyeye Runnable #n", counting from 1.
     */
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadCounter = new AtomicInteger(1);

        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "Skyeye Runnable #" + this.threadCounter.getAndIncrement());
        }
    };
    private final ExecutorService executor;

    CacheWorkHandler() {
        this.executor = Jarvis.newSingleThreadExecutor("Skyeye-CacheWorkHandler", threadFactory);
    }

    public static CacheWorkHandler getInstance() {
        return  InstanceHolder.INSTANCE;
    }

    /**
     * Any exception from execute, such as a rejection, is swallowed, and the task is then dropped
     * without notice.
     */
    public final void post(Runnable runnable) {
        try {
            this.executor.execute(runnable);
        } catch (Exception e) {
            return;
        }

    }

    private static final class InstanceHolder {
        public static CacheWorkHandler INSTANCE = new CacheWorkHandler();

        private InstanceHolder() {
        }
    }
}
