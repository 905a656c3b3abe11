/*
 * Runs work on the main thread through mainHandler, either inline or posted, or on a small Jarvis
 * pool called machpro_warm.
 */
package com.sankuai.waimai.machpro.util;

import android.os.Handler;
import android.os.Looper;

import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadUtils {

    private static final Handler mainHandler = MPUtils.getMainHandler();

    /**
     * Core size 1, max 4, one-second keep-alive. Tasks that arrive while the worker is busy wait
     * in the unbounded deque.
     */
    private static final ThreadPoolExecutor warmExecutor = Jarvis.newThreadPoolExecutor(
            "machpro_warm", 1, 4, 1L, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>());

    public static void runOnMainThreadWithPriority(Runnable runnable, boolean isHigherPriority) {
        // On the main thread the runnable runs at once, ahead of anything already queued, so
        // isHigherPriority only matters off the main thread.
        if (isMainThread()) {
            runnable.run();
        } else if (isHigherPriority) {
            mainHandler.postAtFrontOfQueue(runnable);
        } else {
            mainHandler.post(runnable);
        }
    }

    public static void runInWarmPool(Runnable runnable) {
        warmExecutor.execute(runnable);
    }

    public static boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    public static void runOnMainThread(Runnable runnable) {
        runOnMainThreadWithPriority(runnable, false);
    }

    public static void runOnMainThreadDelayed(Runnable runnable) {
        // Always posts with a fixed 200 ms delay, even when called on the main thread.
        mainHandler.postDelayed(runnable, 200L);
    }

}
