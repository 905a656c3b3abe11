/*
 * Checked exception that carries the BaseTask it came from; the Throwable constructor copies the
 * cause's message and keeps the cause.
 */
package com.meituan.mtwebkit.internal.task;

public final class TaskException extends Exception {
    private BaseTask<?> task;

    TaskException(BaseTask<?> task, String message) {
        super(message);
        this.task = task;
    }

    TaskException(BaseTask<?> task, Throwable throwable) {
        super(throwable.getMessage(), throwable);
        this.task = task;
    }

    public final BaseTask<?> getTask() {
        return task;
    }
}
