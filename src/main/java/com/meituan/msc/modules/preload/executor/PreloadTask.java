/*
 * Base class for a named preload unit that carries a state code, enqueue time and priority. The
 * executor sets the state and enqueue time, and compareTo orders its PriorityQueue: higher
 * priority first, then earlier enqueue time. The constructor sets priority to 0 and no member
 * shown changes it, so ordering comes down to enqueue time.
 */
package com.meituan.msc.modules.preload.executor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.msc.modules.reporter.MSCLogger;

public abstract class PreloadTask implements Comparable<PreloadTask> {
    /**
     * State codes set by AbstractTaskExecutor as a task is queued, run, finished, fails or is
     * cancelled.
     */
    public static final int TASK_STATE_WAITING = 1;
    public static final int TASK_STATE_RUNNING = 2;
    public static final int TASK_STATE_FINISHED = 3;
    public static final int TASK_STATE_ERROR = 4;
    public static final int TASK_STATE_CANCELED = 5;

    private final String name;
    private int state;
    private long enqueueTime;
    private int priority;

    public PreloadTask(@NonNull String name) {
        this.name = name;
        priority = 0;
    }

    @Override
    public final int compareTo(@NonNull PreloadTask o) {
        // Negative when this task has the higher priority, so it sorts to the queue head.
        int compareRes = o.priority - priority;
        if (compareRes != 0) {
            return compareRes;
        }
        // 创建时间长的优先级更高
        return (int) (enqueueTime - o.enqueueTime);
    }

    protected void handleException(Throwable e) {
        // Checked throwables are wrapped so they can be rethrown without declaring them; the log
        // records the exception before it propagates.
        RuntimeException t = e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
        MSCLogger.error(t, "Task throwException");
        throw t;
    }

    protected abstract void run(final TaskContext ctx);

    @Nullable
    public final String getName() {
        return name;
    }

    public final int getState() {
        return state;
    }

    public final void setEnqueueTime(long enqueueTime) {
        this.enqueueTime = enqueueTime;
    }

    public final void setState(int state) {
        this.state = state;
    }

    @Override
    public final String toString() {
        return name;
    }
}
