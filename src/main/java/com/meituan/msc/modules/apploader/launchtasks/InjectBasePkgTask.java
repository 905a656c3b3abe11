/*
 * Async launch task that injects the base package through InjectBasePkgRunnable and returns the
 * node handed to that runnable. Two A/B switches decide which thread the runnable runs on: the
 * sub-thread switch queues it on the shared executor, variant 34 flushes the service bridge and
 * then runs it inline, and any other case runs it inline.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import androidx.annotation.NonNull;

import com.meituan.msc.common.abtest.AbTestSwitches;
import com.meituan.msc.common.aov_task.context.TaskContext;
import com.meituan.msc.common.aov_task.task.AsyncTask;
import com.meituan.msc.common.executor.ExecutorHelper;
import com.meituan.msc.common.support.java.util.concurrent.Node;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.ServiceRuntime;
import com.meituan.msc.modules.service.ServiceBridge;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

public final class InjectBasePkgTask extends AsyncTask<PackageInfoWrapper> {
    /**
     * Built from the identity hash so that each instance has its own trace name.
     */
    final String traceName;
    MSCEngine engine;
    public InjectBasePkgTask(@NonNull MSCEngine engine) {
        super("InjectBasePackage");
        this.traceName = "InjectBasePkgTask@" + Integer.toHexString(hashCode());
        this.engine = engine;
    }

    @Override
    public final Node<PackageInfoWrapper> execute(TaskContext context) {
        Node<PackageInfoWrapper> result = new Node<>();

        // The runnable receives the result node, so it is responsible for completing the node that
        // this method returns.
        InjectBasePkgRunnable runnable = new InjectBasePkgRunnable(this, context, result);
        ServiceRuntime serviceRuntime = engine.getService(ServiceRuntime.class);
        ServiceBridge invoker = serviceRuntime.getServiceBridge();

        // The sub-thread switch is checked first and wins over variant 34. If the bridge is null
        // under variant 34, the runnable still runs inline but without a flush.
        if (AbTestSwitches.isInjectPkgToSubThread()) {
            ExecutorHelper.execute(runnable);
        } else if (AbTestSwitches.isInjectPkgToSubThreadVariant34() && invoker != null) {
            invoker.flush();
            runnable.run();
        } else {
            runnable.run();
        }
        return result;
    }
}
