/*
 * Base for exceptions tied to one task instance; both constructors keep that task in a final field
 * alongside the message and the optional cause.
 */
package com.meituan.msc.common.aov_task.exception;

import com.meituan.msc.common.aov_task.task.AsyncTask2;

public class TaskScopedException extends TaskException {

    private final AsyncTask2<?> task;

    public TaskScopedException(AsyncTask2<?> task, String message) {
        super(message, null);
        this.task = task;
    }

    public TaskScopedException(AsyncTask2<?> task, String message, Throwable cause) {
        super(message, cause);
        this.task = task;
    }
}
