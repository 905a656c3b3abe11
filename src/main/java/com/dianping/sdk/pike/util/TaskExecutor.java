/*
 * Wraps one process-wide single-thread scheduled executor: posted tasks run one at a time in the
 * order posted, delayed ones once their delay is due, and executor() hands out that same executor
 * so its tasks share the thread, which is never shut down.
 */
package com.dianping.sdk.pike.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The single thread that Pike's queues run on, so their state needs no locks.
 */
public final class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public final void post(Runnable runnable) {
        executor.execute(runnable);
    }

    public final void postDelayed(Runnable runnable, long delayMs) {
        executor.schedule(runnable, delayMs, TimeUnit.MILLISECONDS);
    }

    public final ExecutorService executor() {
        return executor;
    }
}
