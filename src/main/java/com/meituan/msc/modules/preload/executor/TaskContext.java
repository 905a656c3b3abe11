/*
 * Passes a running task the executor that is running it; runTask creates a new one for each run.
 */
package com.meituan.msc.modules.preload.executor;

public final class TaskContext {
    private final AbstractTaskExecutor executor;

    public TaskContext(AbstractTaskExecutor executor) {
        this.executor = executor;
    }

    public final AbstractTaskExecutor getExecutor() {
        return executor;
    }
}
