/*
 * Mutable record of one launch, holding the engine, its main task and task list, and public start,
 * end and duration times. No method here assigns the runtime; clearRuntime only nulls it, which
 * InstrumentLaunchManager uses to detach an engine.
 */
package com.meituan.msc.modules.apploader;

import com.meituan.msc.common.aov_task.task.AsyncTask2;
import com.meituan.msc.modules.engine.MSCEngine;

import java.util.List;

/**
 * 启动过程
 */

public final class LaunchInfo {

    private MSCEngine runtime;

    private AsyncTask2<?> task;

    private List<AsyncTask2<?>> tasks;

    public long startTime;

    public long endTime;

    public long durationMs;

    public MSCEngine getRuntime() {
        MSCEngine runtime = this.runtime;
        return runtime;
    }

    public AsyncTask2<?> getTask() {
        AsyncTask2<?> task = this.task;
        return task;
    }

    public void setEndTime(long longParam) {
        this.endTime = longParam;
    }


    public void setTasks(List<AsyncTask2<?>> tasksParam) {
        this.tasks = tasksParam;
    }

    public void setStartTime(long longParam) {
        this.startTime = longParam;
    }

    public void clearRuntime() {
        this.runtime = null;
    }

    public void setTask(AsyncTask2<?> task) {
        this.task = task;
    }
}
