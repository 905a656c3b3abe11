/*
 * Unchecked base of the task exceptions; the one-argument form leaves the cause null.
 */
package com.meituan.msc.common.aov_task.exception;

public class TaskException extends RuntimeException {

    public TaskException(String message) {
        super(message, null);
    }

    public TaskException(String message, Throwable cause) {
        super(message, cause);
    }
}
