/*
 * Async launch task that fetches the base package through the package manager singleton and
 * returns a result node without completing it itself. Before it fetches, it copies the manager's
 * current base info onto the engine. It then works out which launch path to pass: outside
 * production, an override set through the setter wins over the app loader's path, and in
 * production the path is always null. The result node, the start time and the chosen path all go
 * to a LatestBasePackageListener, which is passed to fetchBasePackage.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.msc.common.aov_task.context.TaskContext;
import com.meituan.msc.common.aov_task.task.AsyncTask;
import com.meituan.msc.common.support.java.util.concurrent.Node;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.apploader.AppLoader;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;
import com.meituan.msc.modules.update.pkg.PackageManager;
import com.meituan.msc.util.perf.PerfContext;

public final class FetchBasePkgTask extends AsyncTask<PackageInfoWrapper> {
    public final String traceName;
    MSCEngine engine;

    /**
     * Read only outside production. When it is non-empty it replaces the app loader's launch path,
     * so it must be set before execute runs.
     */
    private String overrideLaunchPath;

    public FetchBasePkgTask(@NonNull MSCEngine engine) {
        super("FetchBasePackage");
        // The identity hash gives each task instance its own trace name, for example
        // FetchBasePkgTask@1a2b3c.
        this.traceName = "FetchBasePkgTask@" + Integer.toHexString(hashCode());
        this.engine = engine;
    }

    public final void setOverrideLaunchPath(String overrideLaunchPath) {
        this.overrideLaunchPath = overrideLaunchPath;
    }

    @Override
    public final Node<PackageInfoWrapper> execute(TaskContext context) {
        final PerfContext perfContext = engine.getPerfContext();
        PackageManager packageManager = PackageManager.getInstance();

        // Taken from the package manager before the fetch is started.
        engine.basePackageInfo = packageManager.currentBaseInfo;

        Node<PackageInfoWrapper> result = new Node<>();

        AppLoader appLoader = engine.getService(AppLoader.class);
        String desLaunchPath;
        // Production never passes a launch path to the fetch. Elsewhere an empty or null override
        // falls back to the app loader's path.
        if (!MSCEnvHelper.getEnvInfo().isProdEnv()) {
            if (!TextUtils.isEmpty(overrideLaunchPath)) {
                desLaunchPath = overrideLaunchPath;
            } else {
                desLaunchPath = appLoader.getLaunchPath();
                if (MSCEnvHelper.getEnvInfo().isProdEnv()) {
                    desLaunchPath = null;
                }
            }
        } else {
            // 生产环境不支持
            desLaunchPath = null;
        }

        final long startAt = System.currentTimeMillis();

        // Nothing in this method completes the result node, so the returned node is finished only
        // through the listener that holds it.
        final LatestBasePackageListener net = new LatestBasePackageListener(this, startAt, result, desLaunchPath);
        packageManager.fetchBasePackage(perfContext, engine, desLaunchPath, net);
        return result;
    }
}
