package com.meituan.msc.common.aov_task.task;

/**
 * 调度图中的节点类型：所有启动任务都是它的子类，按实例区分（同一类可有多个实例）。
 */
public abstract class AsyncTask2<T> extends BaseTask<T> {
    protected AsyncTask2(String name) {
        super(name);
    }
}
