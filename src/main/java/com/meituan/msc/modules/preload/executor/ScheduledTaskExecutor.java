/*
 * Moves task execution onto a ScheduledExecutorService, by default a single-thread Jarvis pool, so
 * submit returns at once. executeDelayed waits on the same scheduler and then calls submit, so the
 * duplicate-name check happens when the delay ends.
 */
package com.meituan.msc.modules.preload.executor;

import androidx.annotation.NonNull;

import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class ScheduledTaskExecutor extends AbstractTaskExecutor {
    /**
     * 默认为单线程的调度线程池
     */
    private final ScheduledExecutorService scheduler;

    public ScheduledTaskExecutor() {
        this.scheduler = Jarvis.newScheduledThreadPool("PackageAttachmentManager", 1);
    }

    public ScheduledTaskExecutor(@NonNull ScheduledExecutorService scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    protected void runTask(final PreloadTask task) {
        // The task stays in runningTasks until the base runTask finishes on the scheduler thread,
        // which keeps other tasks waiting.
        scheduler.execute(new Runnable() {
            @Override
            public void run() {
                ScheduledTaskExecutor.super.runTask(task);
            }
        });
    }

    public void executeDelayed(@NonNull final PreloadTask task, long delay) {
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                ScheduledTaskExecutor.this.submit(task);
            }
        }, delay, TimeUnit.MILLISECONDS);
    }
}
