/*
 * Launch task that starts a data prefetch once app metadata is known. It reads the
 * FetchMetaInfoTask result from the task context and takes the page path from SetLaunchPathTask or
 * PathCheckTask, depending on engine.useLaunchPath. It then hands path, mode, timeout and refresh
 * flag to the engine's DataPrefetcher. The returned node is already completed, so dependent tasks
 * never wait for the prefetched data.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.msc.common.aov_task.context.TaskContext;
import com.meituan.msc.common.aov_task.task.AsyncTask;
import com.meituan.msc.common.aov_task.task.Task;
import com.meituan.msc.common.support.java.util.concurrent.Node;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.engine.dataprefetch.DataPrefetcher;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.bean.AppInfo;

public final class DataPrefetchTask extends AsyncTask<Void> {
    private MSCEngine engine;
    private int mode;
    private long timeoutMillis;
    private boolean forceRefresh;

    public DataPrefetchTask(@NonNull MSCEngine mscEngine, int mode, long timeoutMillis, boolean forceRefresh) {
        super("DataPrefetchTask");
        this.engine = mscEngine;
        this.mode = mode;
        this.timeoutMillis = timeoutMillis;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public final Node<Void> execute(TaskContext taskContext) {
        // If no FetchMetaInfoTask is in the context, appInfo stays null and the prefetch is
        // skipped entirely.
        Task<?> metaInfoTask = taskContext.findTask(FetchMetaInfoTask.class);
        AppInfo appInfo;
        if (metaInfoTask != null) {
            appInfo = taskContext.getResult((FetchMetaInfoTask) metaInfoTask);
        } else {
            appInfo = null;
        }
        if (!MSCHornRollbackConfig.rollbackLaunchLog()) {
            MSCLogger.info("MSCDynamicDataPrefetch",
                    "start run DataPrefetchTask");
        }
        // A prefetch needs both a prefetch config in the app info and a DataPrefetcher module on
        // the engine; without either, the task just completes.
        if (appInfo != null && appInfo.getPrefetchConfig() != null) {
            DataPrefetcher dataPrefetcher = engine.getModule(DataPrefetcher.class);
            if (dataPrefetcher != null) {
                String path;
                // The engine's useLaunchPath flag decides which upstream task supplies the path.
                // In either branch, an absent task gives a null path.
                if (engine.useLaunchPath) {
                    Task<?> pathTask = taskContext.findTask(SetLaunchPathTask.class);
                    if (pathTask != null) {
                        path = taskContext.getResult((SetLaunchPathTask) pathTask);
                    } else {
                        path = null;
                    }
                } else {
                    Task<?> pathTask = taskContext.findTask(PathCheckTask.class);
                    if (pathTask != null) {
                        path = taskContext.getResult((PathCheckTask) pathTask);
                    } else {
                        path = null;
                    }
                }
                // A null or empty path falls back to the app's entry path; for example, "" from
                // PathCheckTask becomes appInfo.getEntryPath().
                dataPrefetcher.startPrefetch(TextUtils.isEmpty(path) ? appInfo.getEntryPath() : path, mode, timeoutMillis,
                        forceRefresh);
            }
        }
        // Completes immediately whether or not a prefetch ran, so this task never fails or delays
        // its dependents.
        return Node.completedFuture(null);
    }
}
