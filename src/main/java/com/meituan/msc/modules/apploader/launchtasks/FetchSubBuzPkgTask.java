/*
 * Package load task for a sub business package. Unlike FetchBuzPkgTask, it takes its package path
 * from the result of the PathCheckTask in the same context.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import androidx.annotation.NonNull;

import com.meituan.msc.common.aov_task.context.TaskContext;
import com.meituan.msc.common.aov_task.task.Task;
import com.meituan.msc.modules.engine.MSCEngine;

public final class FetchSubBuzPkgTask extends PackageLoadTask {

    public FetchSubBuzPkgTask(@NonNull MSCEngine engine, String launchPath) {
        super(engine, "FetchSubBuzPkgTask", launchPath);
    }

    @Override
    protected final String resolvePackagePath(TaskContext context) {
        Task pathCheckTask = context.findTask(PathCheckTask.class);
        String packagePath = null;

        if (pathCheckTask != null) {
            PathCheckTask realTask = (PathCheckTask) pathCheckTask;
            packagePath = context.getResult(realTask);
        }
        return packagePath;
    }
}
