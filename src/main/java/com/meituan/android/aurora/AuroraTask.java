/*
 * Aurora stores subclasses by name and orders each phase by isAnchors, then by priority (higher
 * first; 0 when the one-argument constructor is used). It calls execute with the Application.
 * Subclasses override isAsyncTask, isAnchors and beforeTaskNames to change that order and the
 * thread a task runs on.
 */
package com.meituan.android.aurora;

import android.app.Application;

import java.util.List;

/**
 * A task that Aurora runs once per process. beforeTaskNames names the tasks that must run first.
 */
public abstract class AuroraTask {

    private final String taskName;
    private final int priority;

    public AuroraTask(String taskName, int priority) {
        this.taskName = taskName;
        this.priority = priority;
    }

    public AuroraTask(String taskName) {
        this(taskName, 0);
    }

    public abstract void execute(Application application);

    public String getTaskName() {
        return taskName;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isAsyncTask() {
        return false;
    }

    public boolean isAnchors() {
        return false;
    }

    /**
     * Null, the default, means no prerequisites; Aurora skips any name that was never registered.
     */
    public List<String> beforeTaskNames() {
        return null;
    }

    @Override
    public String toString() {
        return taskName;
    }
}
