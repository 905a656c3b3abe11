/*
 * Runs on the thread that engine creation switches to. It logs how long the switch took and
 * brackets its work with step records on the engine's reporter. If the ServiceRuntime already
 * holds a service future, it chains that future's success and failure onto the task's result
 * future. Any exception thrown along the way is passed to CreateEngineTask.onCreateFailed.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import android.os.SystemClock;

import com.meituan.msc.common.support.java.util.concurrent.Node;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.engine.ServiceRuntime;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.service.ServiceCallback;

final class CreateJsEngineRunnable implements Runnable {
    final CreateEngineTask launchTask;
    /**
     * Taken with SystemClock.elapsedRealtime() before the hand-off, and later subtracted from the
     * same clock. For example, a start of 1000 and a run at 1035 logs 35 ms.
     */
    final long startTimeMillis;
    final Node resultFuture;

    CreateJsEngineRunnable(CreateEngineTask task, long startTime, Node future) {
        this.launchTask = task;
        this.startTimeMillis = startTime;
        this.resultFuture = future;
    }

    @Override
    public final void run() {
        try {
            if (!MSCHornRollbackConfig.rollbackLaunchLog()) {
                MSCLogger.info("CreateJsEngine", "switchThreadDuration", (SystemClock.elapsedRealtime() - startTimeMillis));
            }
            launchTask.engine.getReporter().recordStep("Pre_V8_Create_M", launchTask.engine);
            ServiceRuntime engineBridge = launchTask.engine.getModule(ServiceRuntime.class);
            final Node serviceDelegateFuture;
            // Read while holding the runtime's monitor, so the read is ordered with any other
            // block synchronized on the same ServiceRuntime instance.
            synchronized (engineBridge) {
                serviceDelegateFuture = engineBridge.getServiceFuture();
            }
            // 引擎已在创建中时复用其结果
            if (serviceDelegateFuture != null) {
                // Both callbacks attach to the same shared future: success completes resultFuture
                // with the engine, and failure goes through CreateEngineErrorHandler. The early
                // return skips the second After_V8_Create_M record below.
                serviceDelegateFuture.thenAccept(EngineReadyConsumer.create(resultFuture));
                serviceDelegateFuture.exceptionally(CreateEngineErrorHandler.create(this, resultFuture));
                launchTask.engine.getReporter().recordStep("After_V8_Create_M", launchTask.engine);
                return;
            }
            launchTask.engine.getReporter().recordStep("After_V8_Create_M", launchTask.engine);
        } catch (Exception e) {
            CreateEngineTask.onCreateFailed(launchTask, this.resultFuture, e);
        }
    }
}
