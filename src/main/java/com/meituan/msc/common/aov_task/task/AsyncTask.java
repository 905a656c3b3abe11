/*
 * Asynchronous task whose run hands straight to execute, so the returned Node's completion marks
 * the task finished.
 */
package com.meituan.msc.common.aov_task.task;

import com.meituan.msc.common.aov_task.context.TaskContext;
import com.meituan.msc.common.support.java.util.concurrent.Node;

/**
 * 异步任务：execute 返回的 Future 完成时任务结束。
 */
public abstract class AsyncTask<T> extends AsyncTask2<T> {
    protected AsyncTask(String name) {
        super(name);
    }

    public abstract Node<T> execute(TaskContext context);

    /**
     * Final, so subclasses supply only execute.
     */
    @Override
    public final Node<T> run(TaskContext context) {
        return execute(context);
    }
}
