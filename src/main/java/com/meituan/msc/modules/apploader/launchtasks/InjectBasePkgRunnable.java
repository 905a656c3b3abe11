/*
 * Performs the injection step of InjectBasePkgTask. It reads FetchBasePkgTask's package from the
 * shared TaskContext, so that result must already be there. It injects the scripts into the
 * engine's ServiceRuntime, records the package on the app module and completes the Node with it.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import com.meituan.msc.common.aov_task.context.TaskContext;
import com.meituan.msc.common.support.java.util.concurrent.Node;
import com.meituan.msc.modules.engine.ServiceRuntime;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;
import com.meituan.msc.modules.update.pkg.PackageScripts;

/**
 * 把拉到的基础包的逻辑层脚本注入 JS 引擎，完成后以该包结束任务。
 */
final class InjectBasePkgRunnable implements Runnable {
    final InjectBasePkgTask task;
    final TaskContext context;
    final Node<PackageInfoWrapper> result;

    InjectBasePkgRunnable(InjectBasePkgTask task, TaskContext context, Node<PackageInfoWrapper> result) {
        this.task = task;
        this.context = context;
        this.result = result;
    }

    @Override
    public void run() {
        try {
            PackageInfoWrapper basePackage = context.getResultOfClass(FetchBasePkgTask.class);
            ServiceRuntime serviceRuntime = task.engine.getService(ServiceRuntime.class);
            int count = PackageScripts.injectServiceScripts(basePackage, serviceRuntime);
            MSCLogger.info("InjectBasePkg", "injected base scripts:", count);
            // The base package is recorded only after injection returns, so if injection throws,
            // the app module keeps its earlier value.
            task.engine.getAppModule().setBasePackage(basePackage);
            result.complete(basePackage);
        } catch (RuntimeException e) {
            result.completeExceptionally(e);
        }
    }
}
