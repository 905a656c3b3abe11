/*
 * Runs small tasks in post order on the Looper of one HandlerThread, which is created and started
 * by the first getInstance call.
 */
package com.meituan.android.common.metricx.task;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One background thread of the metrics SDKs for small timed work.
 */
public final class TaskScheduler {
    /**
     * Volatile for the double-checked creation in getInstance, so other threads see a fully built
     * scheduler.
     */
    private static volatile TaskScheduler instance;
    private final Handler handler;

    private TaskScheduler() {
        HandlerThread thread = new HandlerThread("metricx-scheduler");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static TaskScheduler getInstance() {
        if (instance == null) {
            synchronized (TaskScheduler.class) {
                if (instance == null) instance = new TaskScheduler();
            }
        }
        return instance;
    }

    public void post(Runnable task) {
        handler.post(task);
    }

    public void post(Runnable task, long delayMs) {
        handler.postDelayed(task, delayMs);
    }

    public void postDelayed(Runnable task, long delayMs) {
        handler.postDelayed(task, delayMs);
    }

    public void remove(Runnable task) {
        // Removes every pending post of this same Runnable instance, delayed or not; a task that
        // is already running is not stopped.
        handler.removeCallbacks(task);
    }
}
