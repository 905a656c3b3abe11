/*
 * Adapts one task to a Runnable so an executor can run it; run simply hands the task back to its
 * scheduler's executeTask on whatever thread runs it.
 */
package com.meituan.msc.common.aov_task;

import com.meituan.msc.common.aov_task.task.AsyncTask2;

final class TaskRunnable implements Runnable {
    private final TaskGraphNode scheduler;
    private final AsyncTask2 task;

    private TaskRunnable(TaskGraphNode scheduler, AsyncTask2 task) {
        this.scheduler = scheduler;
        this.task = task;
    }

    public static Runnable create(TaskGraphNode scheduler, AsyncTask2 task) {
        return new TaskRunnable(scheduler, task);
    }

    @Override
    public final void run() {
        scheduler.executeTask(task);
    }
}
