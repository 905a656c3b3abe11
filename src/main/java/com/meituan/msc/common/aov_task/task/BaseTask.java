/*
 * Holds a task's fixed name and returns it from both getName and toString, so logging a task
 * prints its name.
 */
package com.meituan.msc.common.aov_task.task;

/**
 * 带名字的任务基类
 */
public abstract class BaseTask<T> implements Task<T> {
    private final String name;

    protected BaseTask(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
