/*
 * Async launch task whose result is the page path to open. It reads the result of a
 * SetLaunchPathTask registered in the same TaskContext, if there is one, and checks candidates
 * with AppUpdateInfo.isValidPath in a fixed order. The chosen path is also reported to the
 * engine's DataPrefetchManager for pageId.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import com.meituan.msc.common.aov_task.context.TaskContext;
import com.meituan.msc.common.aov_task.task.AsyncTask;
import com.meituan.msc.common.aov_task.task.BaseTask;
import com.meituan.msc.common.support.java.util.concurrent.Node;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.dataprefetch.DataPrefetchManager;
import com.meituan.msc.modules.update.AppUpdateInfo;

/**
 * 对启动路径做校验，如果无效将依次回退到默认路径和更新信息提供的路径
 */
public final class PathCheckTask extends AsyncTask<String> {
    private int pageId;
    private final MSCEngine engine;
    private final String defaultPath;
    private final AppUpdateInfo updater;

    public PathCheckTask(MSCEngine engine, int pageId, String defaultPath, AppUpdateInfo updater) {
        super("PathCheckTask");
        this.engine = engine;
        this.pageId = pageId;
        this.defaultPath = defaultPath;
        this.updater = updater;
    }

    @Override
    public final Node<String> execute(TaskContext context) {
        String launchPath = null;
        // findTask gives null when no SetLaunchPathTask is in the context; launchPath then stays
        // null and is still passed to isValidPath.
        BaseTask<?> setLaunchPathTask = context.findTask(SetLaunchPathTask.class);
        if (setLaunchPathTask != null) {
            launchPath = context.getResult((SetLaunchPathTask) setLaunchPathTask);
        }

        String path;
        if (updater.isValidPath(launchPath)) {
            path = launchPath;
        } else {
            if (updater.isValidPath(defaultPath)) {
                path = defaultPath;
            } else {
                // getLatestPath is taken without an isValidPath check, so it is the final fallback
                // whatever it returns.
                path = updater.getLatestPath();
            }
        }
        DataPrefetchManager dataPrefetchManager = engine.getManagedModule(DataPrefetchManager.class);
        if (dataPrefetchManager != null) {
            // Receives both the raw launchPath and the resolved path; e.g. an invalid launchPath
            // "a" with a valid defaultPath "b" gives (pageId, "a", "b").
            dataPrefetchManager.updatePrefetchPath(pageId, launchPath, path);
        }
        return Node.of(path);
    }
}
