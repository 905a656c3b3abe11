/*
 * Package load task for the business package. The package path it loads is the result of the
 * SetLaunchPathTask in the same task context.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import androidx.annotation.NonNull;

import com.meituan.msc.common.aov_task.context.TaskContext;
import com.meituan.msc.common.aov_task.task.Task;
import com.meituan.msc.modules.engine.MSCEngine;

public final class FetchBuzPkgTask extends PackageLoadTask {

    public FetchBuzPkgTask(@NonNull MSCEngine engine, String launchPath) {
        super(engine, "FetchBuzPkgTask", launchPath);
    }

    public FetchBuzPkgTask(@NonNull MSCEngine engine, String launchPath, long lockAt) {
        super(engine, "FetchBuzPkgTask", launchPath, lockAt);
    }

    /**
     * Returns null when the context has no SetLaunchPathTask. Otherwise it returns that task's
     * stored result, so SetLaunchPathTask must have run first.
     */
    @Override
    protected final String resolvePackagePath(TaskContext context) {
        Task setLaunchPathTask = context.findTask(SetLaunchPathTask.class);
        String packagePath = null;

        if (setLaunchPathTask != null) {
            SetLaunchPathTask realTask = (SetLaunchPathTask) setLaunchPathTask;
            packagePath = context.getResult(realTask);
        }

        return packagePath;
    }
}
