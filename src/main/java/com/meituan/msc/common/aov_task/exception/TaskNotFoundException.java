/*
 * Reports a failed lookup by class; it is not task-scoped because there is no task instance to
 * attach.
 */
package com.meituan.msc.common.aov_task.exception;

import com.meituan.msc.common.aov_task.task.AsyncTask2;

public final class TaskNotFoundException extends TaskException {

    public TaskNotFoundException(Class<? extends AsyncTask2<?>> taskInterface) {
        super("the task is not found by class: " + taskInterface);
    }
}
