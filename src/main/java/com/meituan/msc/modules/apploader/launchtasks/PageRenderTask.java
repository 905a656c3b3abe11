/*
 * Render step for a page container in the launch task graph. The container is held weakly, so a
 * pending task does not keep the page alive. execute returns an already completed null result if
 * the container is gone or its Activity is finishing or destroyed; otherwise it delegates to
 * createRenderTask. disable() clears a volatile flag that isExecutable reports, and the priority
 * field is reapplied on reset and on prepare.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import androidx.annotation.NonNull;

import com.meituan.msc.common.aov_task.context.TaskContext;
import com.meituan.msc.common.aov_task.task.AsyncTask;
import com.meituan.msc.common.support.java.util.concurrent.Node;
import com.meituan.msc.modules.container.ContainerPage;
import com.meituan.msc.modules.page.render.PageRenderResult;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.lang.ref.WeakReference;

public class PageRenderTask extends AsyncTask<PageRenderResult> {

    protected final WeakReference<ContainerPage> containerRef;
    /**
     * Volatile, so a disable() call on one thread is seen by isExecutable on another.
     */
    private volatile boolean active = true;
    public int priority;

    public PageRenderTask(String taskName, ContainerPage containerPage) {
        super(taskName);
        containerRef = new WeakReference<>(containerPage);
    }

    @Override
    public final void onReset() {
        super.onReset();
        applyPriority(priority);
    }

    @Override
    public final void onPrepare(TaskContext taskContext) {
        super.onPrepare(taskContext);
        applyContextPriority(taskContext, priority);
    }

    @Override
    public final boolean isExecutable() {
        return active;
    }

    @Override
    public final Node<PageRenderResult> execute(TaskContext taskContext) {
        if (taskContext.getListener() != null) {
            // The listener is notified and logs are flushed before the early exits, so skipped
            // renders are still reported as executed.
            taskContext.getListener().onTaskExecute(this);
            MSCLogger.flush();
        }
        if (containerRef == null) {
            return Node.completedFuture(null);
        }

        ContainerPage containerPage = containerRef.get();
        if (containerPage == null) {
            return Node.completedFuture(null);
        }
        // 页面所在的Activity已结束时不再渲染
        if (containerPage.getActivity().isFinishing() || containerPage.getActivity().isDestroyed()) {
            return Node.completedFuture(null);
        }

        return createRenderTask(containerPage);
    }

    protected Node createRenderTask(@NonNull ContainerPage containerPage) {
        throw null;
    }

    public final void disable() {
        this.active = false;
    }

    /**
     * Only stores the value; it takes effect at the next onReset or onPrepare.
     */
    public final void setPriority(int priority) {
        this.priority = priority;
    }
}
