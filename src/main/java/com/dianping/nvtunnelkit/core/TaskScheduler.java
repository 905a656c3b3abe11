package com.dianping.nvtunnelkit.core;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The tunnel kit's one background thread for delayed work: post runs a task after a delay,
 * remove drops a task that has not run yet.
 */
public final class TaskScheduler {
    private static volatile TaskScheduler instance;
    private final Handler handler;

    private TaskScheduler() {
        HandlerThread thread = new HandlerThread("nvtunnelkit-scheduler");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static TaskScheduler getInstance() {
        if (instance == null) {
            synchronized (TaskScheduler.class) {
                if (instance == null) {
                    instance = new TaskScheduler();
                }
            }
        }
        return instance;
    }

    public void post(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    public void remove(Runnable task) {
        handler.removeCallbacks(task);
    }
}
