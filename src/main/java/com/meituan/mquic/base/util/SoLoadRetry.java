/*
 * Entry point for loading the "mquic" native library through the dynamic loader.
 * registerLoadListener attaches a DynLoadListener. scheduleRetry queues LoadRetryTask runs with a
 * 5-second delay and raises the shared attempt counter that the tasks read.
 */
package com.meituan.mquic.base.util;

import com.meituan.android.loader.DynLoader;
import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class SoLoadRetry {
    private static final ScheduledExecutorService retryScheduler = Jarvis.newSingleThreadScheduledExecutor("MquicFailLoadRetry");
    /**
     * Counts scheduled retries across every retry chain in the process. Status codes add it to a
     * base code, and LoadRetryTask stops once it exceeds 3.
     */
    static final AtomicInteger loadCount = new AtomicInteger(0);
    // dynamic so load retry process
    static void scheduleRetry(String libName, LoadCallback callback, int baseCode) {
        // Incremented before scheduling, so the task reads its own attempt number: 1 for the first
        // retry.
        loadCount.incrementAndGet();
        retryScheduler.schedule(
                new LoadRetryTask(libName, callback, baseCode), 5000, TimeUnit.MILLISECONDS);
    }

    public interface LoadCallback {
        void onSuccess(int status);
        void onFailed(int status);
    }

    /**
     * Synchronized so that concurrent registrations reach DynLoader one at a time.
     */
    public static synchronized void registerLoadListener(LoadCallback callback) {
        com.facebook.debug.holder.a_2.c("DynLoader", "registerInitListener start");
        DynLoader.registerInitCallback("mquic", new DynLoadListener(callback));
    }
}
