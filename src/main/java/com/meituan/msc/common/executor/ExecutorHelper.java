/*
 * Central access to threads. It offers a cached pool of daemon worker threads for background work,
 * a main-looper Handler for UI posts and delays, and a single-thread scheduler for delayed
 * background work.
 */
package com.meituan.msc.common.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * MSC 的线程入口：后台线程池、主线程与延时调度。
 */
public final class ExecutorHelper {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService POOL = Executors.newCachedThreadPool(named("msc-worker"));

    private ExecutorHelper() {
    }

    /**
     * Threads are numbered from 1 per factory, for example msc-worker-1 and msc-worker-2; they are
     * daemon threads, so they never keep the JVM alive.
     */
    static ThreadFactory named(final String prefix) {
        final AtomicInteger count = new AtomicInteger();
        return r -> {
            Thread t = new Thread(r, prefix + "-" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        };
    }

    public static ExecutorService getExecutor() {
        return POOL;
    }

    public static void execute(Runnable runnable) {
        POOL.execute(runnable);
    }

    public static void runOnUiThread(Runnable runnable) {
        // When already on the main thread the runnable runs inline before this returns; otherwise
        // it is queued on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    /**
     * Removes only pending posts of this same Runnable instance, so callers must keep the
     * reference they posted.
     */
    public static void removeCallbacks(Runnable runnable) {
        MAIN.removeCallbacks(runnable);
    }

    /** 后台延时任务 */
    public static final class Scheduler {
        /**
         * One thread, so scheduled tasks never overlap and a slow task delays the ones after it.
         */
        private static final ScheduledExecutorService SCHEDULER =
                Executors.newSingleThreadScheduledExecutor(named("msc-scheduler"));

        private Scheduler() {
        }

        public static ScheduledFuture<?> schedule(Runnable runnable, long delayMillis) {
            return SCHEDULER.schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
        }
    }
}
