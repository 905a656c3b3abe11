/*
 * Scoped exception whose message marks the given task as unfinished; building the message calls
 * toString, so the task must be non-null.
 */
package com.meituan.msc.common.aov_task.exception;

import com.meituan.msc.common.aov_task.task.AsyncTask2;

public final class UnfinishedTaskException extends TaskScopedException {

    public UnfinishedTaskException(AsyncTask2<?> task) {
        super(task, "task is unfinished:" + task.toString());
    }
}
