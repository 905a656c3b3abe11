/*
 * Signals that a class lookup matched more than one task; the message carries only the class, not
 * the tasks.
 */
package com.meituan.msc.common.aov_task.exception;

import com.meituan.msc.common.aov_task.task.AsyncTask2;

public final class DuplicateTaskException extends TaskException {

    public DuplicateTaskException(Class<? extends AsyncTask2<?>> taskInterface) {
        super("the task is duplicated found by class :" + taskInterface);
    }
}
