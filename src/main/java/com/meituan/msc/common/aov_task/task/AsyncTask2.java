/*
 * Base for schedulable tasks that adds reset and prepare hooks, a switch that can skip execution,
 * and a stored priority.
 */
package com.meituan.msc.common.aov_task.task;

import com.meituan.msc.common.aov_task.context.TaskContext;

/**
 * 调度图中的节点类型：所有启动任务都是它的子类，按实例区分（同一类可有多个实例）。
 * 调度器在执行前调用 onPrepare；isExecutable 为 false 的任务不执行，结果记为 null。
 */
public abstract class AsyncTask2<T> extends BaseTask<T> {
    /**
     * Volatile so a priority applied on one thread is seen by readers on another.
     */
    private volatile int priority;

    protected AsyncTask2(String name) {
        super(name);
    }

    /** 任务被重置以便再次调度 */
    public void onReset() {
    }

    /** 执行前的准备 */
    public void onPrepare(TaskContext taskContext) {
    }

    public boolean isExecutable() {
        return true;
    }

    protected void applyPriority(int priority) {
        this.priority = priority;
    }

    /**
     * The context argument is ignored here; this sets the same priority that applyPriority does.
     */
    protected void applyContextPriority(TaskContext taskContext, int priority) {
        applyPriority(priority);
    }

    public final int getPriority() {
        return priority;
    }
}
