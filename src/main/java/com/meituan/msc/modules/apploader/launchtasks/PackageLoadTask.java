/*
 * Launch task that loads the packages for one path. execute gets the path from resolvePackagePath
 * and passes it, with the package type and timeout, to the engine's PackageUpdater. It returns a
 * future that a PackageLoadListener completes with the loaded package list or an error.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import androidx.annotation.NonNull;

import com.meituan.msc.common.aov_task.context.TaskContext;
import com.meituan.msc.common.aov_task.task.AsyncTask;
import com.meituan.msc.common.support.java.util.concurrent.Node;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.update.PackageUpdater;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

import java.util.List;

public class PackageLoadTask extends AsyncTask<List<PackageInfoWrapper>> {
    final MSCEngine engine;
    /**
     * The task name plus this instance's hash in hex, e.g. "PackageLoad@1a2b3c". The listener uses
     * it as its log tag.
     */
    final String taskId;
    String packageType;
    private long timeoutMillis;

    public PackageLoadTask(@NonNull MSCEngine mscEngine, String taskName, String packageType) {
        // Without an explicit timeout, -1 is passed through to PackageUpdater unchanged.
        this(mscEngine, taskName, packageType, -1);
    }

    public PackageLoadTask(@NonNull MSCEngine mscEngine, String taskName, String packageType, long timeoutMillis) {
        super(taskName);
        this.engine = mscEngine;
        this.packageType = packageType;
        this.timeoutMillis = timeoutMillis;
        this.taskId = taskName + "@" + Integer.toHexString(hashCode());
    }

    /**
     * 返回业务包path值，在{@link #execute(TaskContext)} 中执行
     *
     * @param taskContext taskContext
     * @return packagePath
     */
    protected String resolvePackagePath(TaskContext taskContext) {
        throw null;
    }

    @Override
    public final Node<List<PackageInfoWrapper>> execute(TaskContext taskContext) {
        String packagePath = resolvePackagePath(taskContext);
        // Returned before loading finishes; the listener alone completes it.
        final Node<List<PackageInfoWrapper>> result = new Node<>();
        engine.getModule(PackageUpdater.class).loadPackages(packagePath, packageType, timeoutMillis, new PackageLoadListener(this, packagePath, result));
        return result;
    }
}
