/*
 * Routes the failure of a shared engine future into the launch task's failure path. When the
 * future fails with an Exception, it passes the task, its result future and the exception to
 * CreateEngineTask.onCreateFailed.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import com.meituan.msc.common.support.java.util.concurrent.Node;
import com.meituan.msc.common.support.java.util.function.ValueFunction;

final class CreateEngineErrorHandler implements ValueFunction<Throwable, Object> {
    private final CreateJsEngineRunnable task;
    private final Node future;

    public static ValueFunction<Throwable, Object> create(CreateJsEngineRunnable task, Node future) {
        return new CreateEngineErrorHandler(task, future);
    }

    @Override
    public final Object apply(Throwable throwable) {
        CreateJsEngineRunnable task = this.task;
        Node future = this.future;

        // Only Exception subtypes are forwarded; an Error is ignored here. The returned null is
        // the recovered value of the chained stage.
        if (throwable instanceof Exception) {
            CreateEngineTask.onCreateFailed(task.launchTask, future, (Exception) throwable);
        }
        return null;
    }

    private CreateEngineErrorHandler(CreateJsEngineRunnable task, Node future) {
        this.task = task;
        this.future = future;
    }
}
