/*
 * Single-thread daemon executor: tasks run one at a time in submission order, and getExecutor
 * hands out that same queue.
 */
package com.meituan.msc.common.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 串行后台执行器：任务按提交顺序逐个执行。
 */
public final class TaskExecutor {
    private static final ExecutorService SERIAL = Executors.newSingleThreadExecutor(ExecutorHelper.named("msc-serial"));

    private TaskExecutor() {
    }

    public static void execute(Runnable runnable) {
        SERIAL.execute(runnable);
    }

    public static ExecutorService getExecutor() {
        return SERIAL;
    }
}
