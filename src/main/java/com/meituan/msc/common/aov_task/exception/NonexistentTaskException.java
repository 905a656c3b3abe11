/*
 * Scoped exception naming a task that is absent; building the message calls toString, so the task
 * must be non-null.
 */
package com.meituan.msc.common.aov_task.exception;

import com.meituan.msc.common.aov_task.task.AsyncTask2;

public final class NonexistentTaskException extends TaskScopedException {

    public NonexistentTaskException(AsyncTask2<?> task) {
        super(task, "task is nonexistent:" + task.toString());
    }
}
