/*
 * A launch-graph task whose execute returns an unfinished Node at once and queues a
 * CreateJsEngineRunnable on the background executor; that runnable gets this task, a start time
 * and the Node to complete. onCreateFailed is the failure path: it logs against this task's engine
 * and completes the Node exceptionally, so tasks that depend on it see the error.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.meituan.msc.common.aov_task.context.TaskContext;
import com.meituan.msc.common.aov_task.task.AsyncTask;
import com.meituan.msc.common.executor.ExecutorHelper;
import com.meituan.msc.common.support.java.util.concurrent.Node;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.service.IServiceEngine;

/**
 * 创建（或取用已在创建的）逻辑层 JS 引擎，结果为就绪的引擎。
 */
public final class CreateEngineTask extends AsyncTask<IServiceEngine> {
    final MSCEngine engine;

    public CreateEngineTask(@NonNull MSCEngine engine) {
        super("CreateEngine");
        this.engine = engine;
    }

    @Override
    public Node<IServiceEngine> execute(TaskContext context) {
        Node<IServiceEngine> result = new Node<>();
        // The start time is taken on the calling thread before the runnable is queued, so any wait
        // in the executor comes after it.
        ExecutorHelper.execute(new CreateJsEngineRunnable(this, SystemClock.elapsedRealtime(), result));
        return result;
    }

    static void onCreateFailed(CreateEngineTask task, Node future, Exception e) {
        MSCLogger.error("CreateEngineTask", "create js engine failed", task.engine, e);
        future.completeExceptionally(e);
    }
}
