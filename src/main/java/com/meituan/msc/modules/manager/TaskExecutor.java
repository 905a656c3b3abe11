/*
 * Single-method interface that accepts a Runnable to run by some policy.
 */
package com.meituan.msc.modules.manager;

/**
 * 任务的执行出口
 */
public interface TaskExecutor {
    void execute(Runnable runnable);
}
