package com.meituan.metrics.util.thread;

import com.meituan.android.common.metricx.task.MetricxTaskExecutor;

/**
 * Work of the APM SDK run on its background executor.
 */
public abstract class AsyncTask2 implements Runnable {
    public abstract void execute();

    @Override
    public final void run() {
        try {
            execute();
        } catch (Throwable ignored) {
        }
    }

    public final void start() {
        MetricxTaskExecutor.getInstance().execute(this);
    }
}
