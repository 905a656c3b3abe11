package com.meituan.msi.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The threads APIs run on: the main thread, one serial thread and a shared pool.
 */
public class MSIExecutors {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    /**
     * Runs r at once on the main thread, or posts it there from another thread.
     */
    public static void runOnUI(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }

    public static void runOnUI(Runnable r, long delayMillis) {
        MAIN.postDelayed(r, delayMillis);
    }

    public static Future<?> submit(Runnable r) {
        return POOL.submit(r);
    }

    /**
     * One thread: tasks run one after another in the order they came.
     */
    public static class Serialized {
        private static final ExecutorService SERIAL = Executors.newSingleThreadExecutor();

        public static Future<?> submit(Runnable r) {
            return SERIAL.submit(r);
        }
    }
}
