/*
 * Runs background tasks on one daemon thread named metricx-executor, so tasks run one at a time in
 * submission or due order and the thread never keeps the process alive. execute runs a task as
 * soon as the thread is free, and postDelayed runs it after the given milliseconds.
 */
package com.meituan.android.common.metricx.task;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Background executor of the metrics SDKs for heavier work (reports, file I/O).
 */
public final class MetricxTaskExecutor {
    private static final MetricxTaskExecutor INSTANCE = new MetricxTaskExecutor();
    private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(1, r -> {
        Thread t = new Thread(r, "metricx-executor");
        t.setDaemon(true);
        return t;
    });

    private MetricxTaskExecutor() {
    }

    public static MetricxTaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    public void postDelayed(Runnable task, long delayMs) {
        executor.schedule(task, delayMs, TimeUnit.MILLISECONDS);
    }
}
