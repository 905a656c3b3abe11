/*
 * Contract for a named unit of work whose run returns a Node that completes with its result.
 */
package com.meituan.msc.common.aov_task.task;

import com.meituan.msc.common.aov_task.context.TaskContext;
import com.meituan.msc.common.support.java.util.concurrent.Node;

/**
 * 调度图中的任务：有名字，执行后给出一个结果 Future。
 */
public interface Task<T> {
    String getName();

    Node<T> run(TaskContext context);
}
