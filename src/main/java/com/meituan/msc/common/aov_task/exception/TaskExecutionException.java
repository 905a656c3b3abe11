/*
 * Keeps the failing task and wraps whatever it threw as the cause; the message embeds the task's
 * string form.
 */
package com.meituan.msc.common.aov_task.exception;

import com.meituan.msc.common.aov_task.task.AsyncTask2;

public final class TaskExecutionException extends TaskScopedException {

    public TaskExecutionException(AsyncTask2<?> task, Throwable throwable) {
        super(task, "throw a exception when execute task: " + task, throwable);
    }
}
