/*
 * Wraps a Runnable so that a RuntimeException it throws is logged under MSCBackgroundTask rather
 * than propagated, while Errors still pass through.
 */
package com.meituan.msc.modules.api.msi;

/**
 * 包装一个任务交给后台执行（任务出错只记日志）
 */
public final class NamedThreadFactory implements Runnable {
    private final Runnable task;

    public NamedThreadFactory(Runnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            task.run();
        } catch (RuntimeException e) {
            com.meituan.msc.modules.reporter.MSCLogger.error("MSCBackgroundTask", "task failed", e);
        }
    }
}
