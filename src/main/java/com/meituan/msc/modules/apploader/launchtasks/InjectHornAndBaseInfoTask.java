/*
 * Async launch task that starts InjectHornRunnable on a single-thread executor created for each
 * call and returns the node that the runnable completes. The executor is passed in as well so that
 * the runnable can shut it down when it finishes.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import com.meituan.msc.common.aov_task.context.TaskContext;
import com.meituan.msc.common.aov_task.task.AsyncTask;
import com.meituan.msc.common.support.java.util.concurrent.Node;
import com.meituan.msc.modules.engine.MSCEngine;
import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.ExecutorService;

public final class InjectHornAndBaseInfoTask extends AsyncTask<Void> {
    final MSCEngine engine;

    public InjectHornAndBaseInfoTask(MSCEngine engine) {
        super("InjectHornAndBaseInfoTask");
        this.engine = engine;
    }

    @Override
    public final String getName() {
        // Returns the same name that the constructor passes to the superclass.
        return "InjectHornAndBaseInfoTask";
    }

    @Override
    public final Node<Void> execute(TaskContext context) {
        Node<Void> n = new Node<>();
        // A new executor is made on every execute. It is shut down only by the runnable's finally
        // block.
        ExecutorService executor = Jarvis.newSingleThreadExecutor("InjectHornAndBaseInfoTask");
        executor.submit(new InjectHornRunnable(this, n, executor));
        return n;
    }
}
