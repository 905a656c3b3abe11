/*
 * Singleton giving a lazily started "metrics-looper" HandlerThread for timed messages, and passing
 * plain tasks to MetricxTaskExecutor.
 */
package com.meituan.metrics.util.thread;

import android.os.HandlerThread;
import android.os.Looper;

import com.meituan.android.common.metricx.task.MetricxTaskExecutor;

/**
 * Background threads of the APM SDK: an executor, and a looper for timed messages.
 */
public final class MetricsThreadPool {
    private static final MetricsThreadPool INSTANCE = new MetricsThreadPool();
    private volatile HandlerThread looperThread;

    private MetricsThreadPool() {
    }

    public static MetricsThreadPool getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so that concurrent first calls start only one thread; HandlerThread.getLooper
     * waits until the started thread's looper is ready.
     */
    public synchronized Looper getLooper() {
        if (looperThread == null) {
            looperThread = new HandlerThread("metrics-looper");
            looperThread.start();
        }
        return looperThread.getLooper();
    }

    public void execute(Runnable task) {
        MetricxTaskExecutor.getInstance().execute(task);
    }
}
