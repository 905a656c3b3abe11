/*
 * Enumerates a task's execution states; isFinished is true only for SUCCEED and FAILED, so
 * NOT_EXIST counts as neither finished nor pending.
 */
package com.meituan.msc.common.aov_task;

/**
 * 任务执行的状态
 */
public enum ExecuteStatus {
    /**
     * 未执行
     */
    PENDING,
    /**
     * 执行中
     */
    RUNNING,
    /**
     * 执行成功
     */
    SUCCEED,
    /**
     * 执行出错
     */
    FAILED,
    /**
     * 不需要执行
     */
    NOT_EXIST;


    public final boolean isFinished() {
        return this == SUCCEED || this == FAILED;
    }

    public final boolean isPending() {
        return this == PENDING;
    }
}
