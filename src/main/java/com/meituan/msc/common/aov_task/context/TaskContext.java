/*
 * Gives a running task a view of its scheduler scoped to that task: lookups search the task's
 * dependencies, and results are read through the scheduler.
 */
package com.meituan.msc.common.aov_task.context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.msc.common.aov_task.TaskGraphNode;
import com.meituan.msc.common.aov_task.TaskListener;
import com.meituan.msc.common.aov_task.task.AsyncTask2;
import com.meituan.msc.modules.apploader.launchtasks.FetchMetaInfoTask;

/**
 * 异步任务上下文
 */
public final class TaskContext {

    private final TaskGraphNode scheduler;
    private final AsyncTask2<?> task;

    public TaskContext(TaskGraphNode scheduler, AsyncTask2<?> task) {
        this.scheduler = scheduler;
        this.task = task;
    }

    /**
     * 查找任务
     *
     * @return 依赖的指定类型任务，找不到时返回null
     */
    @Nullable
    public final AsyncTask2<?> findTask(Class<? extends AsyncTask2<?>> clazz) {
        // Matches the exact runtime class only, so an instance of a subclass of clazz is not
        // returned; the first match in the scheduler's dependency iteration order wins.
        for (AsyncTask2<?> dependency : scheduler.getDependTasks(task)) {
            if (dependency.getClass().equals(clazz)) {
                return dependency;
            }
        }
        return null;
    }

    /**
     * 获取启动任务
     *
     * @return 启动任务实例
     */
    public final AsyncTask2 getLaunchTask() {
        // Searches this task's dependencies for a FetchMetaInfoTask through the scheduler.
        return scheduler.findDependTask(FetchMetaInfoTask.class, task, false);
    }

    /**
     * 任务执行监听，没有时为 null
     */
    @Nullable
    public final TaskListener getListener() {
        return scheduler.getTaskListener();
    }

    /**
     * 获取异步任务调度器
     *
     * @return 异步任务调度器
     */
    @NonNull
    public final TaskGraphNode getScheduler() {
        return scheduler;
    }

    /**
     * 获取目标任务的结果
     *
     * @param taskInstance 任务实例
     * @param <T>          目标任务结果
     * @return 目标任务结果
     */
    public final <T> T getResult(@NonNull AsyncTask2<T> taskInstance) {
        //noinspection ConstantConditions
        return scheduler.getTaskResult(taskInstance);
    }

    /**
     * 获取目标任务的结果
     *
     * @param taskInterface 任务依赖
     * @return 目标任务结果
     */
    public final <TaskResult> TaskResult getResultOfClass(@NonNull Class<? extends AsyncTask2<TaskResult>> taskInterface) {
        // The class is first resolved to a dependency of this task, then that task's result is
        // read, so both steps go through the scheduler.
        return scheduler.getTaskResult(scheduler.getDependTaskByClass(taskInterface, task));
    }
}
