/*
 * Calls execute on the calling thread and returns an already-completed Node; a RuntimeException
 * becomes a failed Node.
 */
package com.meituan.msc.common.aov_task.task;

import com.meituan.msc.common.aov_task.context.TaskContext;
import com.meituan.msc.common.support.java.util.concurrent.Node;

/**
 * 同步任务：execute 的返回值即结果（路径等字符串），抛出异常即失败。
 */
public abstract class SyncTask extends AsyncTask2<String> {
    protected SyncTask(String name) {
        super(name);
    }

    public abstract Object execute(TaskContext context);

    @Override
    public final Node<String> run(TaskContext context) {
        Node<String> node = new Node<>();
        try {
            // A non-String result throws ClassCastException, which is a RuntimeException and so
            // also fails the node.
            node.complete((String) execute(context));
        } catch (RuntimeException e) {
            node.completeExceptionally(e);
        }
        return node;
    }
}
