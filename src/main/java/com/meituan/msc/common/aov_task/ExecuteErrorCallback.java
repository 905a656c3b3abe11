package com.meituan.msc.common.aov_task;

/**
 * 异步任务异常回调
 */
public interface ExecuteErrorCallback {
    /**
     * @param throwable    异常
     * @param taskExecutor 任务调度者
     */
    void onError(Throwable throwable, TaskGraphNode taskExecutor);
}
