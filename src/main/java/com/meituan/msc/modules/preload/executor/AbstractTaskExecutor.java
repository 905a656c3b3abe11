/*
 * Runs preload tasks strictly one at a time. submit rejects a name that is already running or
 * waiting, stamps the enqueue time, queues the task in PreloadTask order and calls startNext.
 * startNext dequeues only when runningTasks is empty, and runTask (synchronous here) removes the
 * task and calls startNext again on completion, so the queue drains as a chain. A subclass
 * overriding runTask must still end in the base runTask or an equivalent removal and startNext, or
 * the queue stalls. runningTasks is copy-on-write so it can be read without a lock; pendingTasks
 * is locked on itself.
 */
package com.meituan.msc.modules.preload.executor;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;

import java.util.Objects;
import java.util.PriorityQueue;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbstractTaskExecutor {
    @GuardedBy("mWaitingTasks")
    protected final PriorityQueue<PreloadTask> pendingTasks = new PriorityQueue<>();
    protected final CopyOnWriteArrayList runningTasks = new CopyOnWriteArrayList<>();

    /**
     * A duplicate name marks the new task ERROR and returns false, leaving the existing task
     * untouched. With the synchronous runTask, the task and any that follow may run on the
     * caller's thread before this returns.
     */
    public final synchronized boolean submit(@NonNull PreloadTask task) {
        PreloadTask waitingTask = findTask(task.getName());
        if (waitingTask != null) {
            task.setState(PreloadTask.TASK_STATE_ERROR);
            return false;
        }
        task.setEnqueueTime(System.currentTimeMillis());
        task.setState(PreloadTask.TASK_STATE_WAITING);
        synchronized (pendingTasks) {
            pendingTasks.offer(task);
        }
        startNext();
        return true;
    }

    /**
     * @see #findTask(String)
     */
    public final void cancel(String taskName) {
        // 这里不关心task的'执行态'
        PreloadTask task = findTask(taskName);
        if (task != null) {
            synchronized (pendingTasks) {
                pendingTasks.remove(task);
            }
            runningTasks.remove(task);
            if (task.getState() != PreloadTask.TASK_STATE_CANCELED) {
                task.setState(PreloadTask.TASK_STATE_CANCELED);
            }
        }
    }

    /**
     * 具体执行任务,用于子类进行扩展
     * 默认为同步执行
     */
    protected void runTask(final PreloadTask task) {
        final TaskContext ctx = new TaskContext(this);
        Objects.requireNonNull(task);
        try {
            task.run(ctx);
            task.setState(PreloadTask.TASK_STATE_FINISHED);
            runningTasks.remove(task);
            startNext();
        } catch (Throwable e) {
            // PreloadTask.handleException logs and rethrows by default; only an override that
            // returns lets the lines below mark ERROR and advance the queue.
            task.handleException(e);
            task.setState(PreloadTask.TASK_STATE_ERROR);
            runningTasks.remove(task);
            startNext();
        }
    }

    /**
     * 根据taskName 查找正在执行或等待中的任务，优先查找正在执行的任务
     *
     * @see #runTask(PreloadTask) 任务执行后会移除队列
     * @see #cancel(String) 取消任务会移除队列
     */
    public final PreloadTask findTask(String taskName) {
        if (taskName == null) {
            return null;
        }
        // Running tasks are searched first; iterating the copy-on-write list works on a snapshot,
        // so no lock is needed.
        for (final Object runningTask : runningTasks) {
            final PreloadTask task = (PreloadTask) runningTask;
            if (taskName.equals(task.getName())) {
                return task;
            }
        }
        synchronized (pendingTasks) {
            for (final PreloadTask task : pendingTasks) {
                if (taskName.equals(task.getName())) {
                    return task;
                }
            }
        }
        return null;
    }

    /**
     * 执行下一个 <br/>
     * 如果有task正在执行, 则暂缓执行, 等待"正在执行"task通知即可
     */
    protected final void startNext() {
        // Keeps the one-at-a-time rule: a running task triggers startNext itself when it ends.
        if (!this.runningTasks.isEmpty()) {
            return;
        }
        PreloadTask next;
        synchronized (pendingTasks) {
            next = pendingTasks.poll();
        }
        if (next != null) {
            // A polled task that is already RUNNING is treated as executed twice.
            if (next.getState() == PreloadTask.TASK_STATE_RUNNING) {
                throw new IllegalStateException(String.format("The task %s is already executed.", next));
            }
            next.setState(PreloadTask.TASK_STATE_RUNNING);
            runningTasks.add(next);
            runTask(next);
        }
    }

    /**
     * @see #findTask(String)
     */
    public final boolean hasTask(String taskName) {
        return findTask(taskName) != null;
    }
}
