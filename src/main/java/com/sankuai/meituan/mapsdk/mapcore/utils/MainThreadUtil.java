/*
 * Detects the main thread and runs or posts Runnables to it through one lazily created main-Looper
 * Handler shared by every method here.
 */
package com.sankuai.meituan.mapsdk.mapcore.utils;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadUtil {
    /**
     * Created on the first isMainThread or post call under the class lock; volatile so
     * removeFromMainThread can read it without locking.
     */
    private static volatile Handler mainHandler;

    public static synchronized boolean isMainThread() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return Thread.currentThread() == mainHandler.getLooper().getThread();
    }

    public static synchronized void postToMainThreadDelayed(Runnable runnable, long delay) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.postDelayed(runnable, delay);
    }

    public static void removeFromMainThread(Runnable runnable) {
        Handler handler = mainHandler;
        // A null handler means nothing has been posted yet, so there is nothing to remove.
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    public static void runOnMainThreadDelayed(Runnable runnable, long delay) {
        if (runnable == null) {
            return;
        }
        if (delay < 0L) {
            delay = 0L;
        }
        // Runs inline only on the main thread with zero delay; a 100 ms delay from the main thread
        // is still posted. Negative delays were clamped to 0 above, so they also run at once on
        // the main thread.
        if (isMainThread() && delay == 0L) {
            runnable.run();
        } else {
            postToMainThreadDelayed(runnable, delay);
        }
    }

    public static void postToMainThread(Runnable runnable) {
        postToMainThreadDelayed(runnable, 0L);
    }

    public static void runOnMainThread(Runnable runnable) {
        runOnMainThreadDelayed(runnable, 0L);
    }
}
