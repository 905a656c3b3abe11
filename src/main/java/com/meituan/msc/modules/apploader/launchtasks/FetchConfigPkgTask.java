/*
 * Async launch task that starts data prefetching once meta info is available and finishes at once.
 * It reads the AppInfo result of the FetchMetaInfoTask in the same context. If that result exists
 * and the engine has a DataPrefetcher, prepare and start are queued on the shared executor. Every
 * path returns a node already completed with null, so later tasks never wait for the prefetch
 * itself.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import androidx.annotation.NonNull;

import com.meituan.msc.common.aov_task.context.TaskContext;
import com.meituan.msc.common.aov_task.task.AsyncTask;
import com.meituan.msc.common.aov_task.task.Task;
import com.meituan.msc.common.executor.ExecutorHelper;
import com.meituan.msc.common.support.java.util.concurrent.Node;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.dataprefetch.DataPrefetcher;
import com.meituan.msc.modules.update.bean.AppInfo;

public final class FetchConfigPkgTask extends AsyncTask<Void> {
    MSCEngine engine;
    public FetchConfigPkgTask(@NonNull MSCEngine engine) {
        super("FetchConfigPkgTask");
        this.engine = engine;
    }

    @Override
    public final Node<Void> execute(TaskContext context) {
        AppInfo appInfo = null;
        Task<?> fetchMetaInfoTask = context.findTask(FetchMetaInfoTask.class);
        if (fetchMetaInfoTask != null) {
            appInfo = context.getResult((FetchMetaInfoTask) fetchMetaInfoTask);
        }

        // There is no AppInfo when the FetchMetaInfoTask is absent or its result is null, and in
        // both cases prefetching is skipped.
        if (appInfo == null) {
            return Node.completed(null);
        }

        DataPrefetcher dataPrefetcher = engine.getService(DataPrefetcher.class);
        if (dataPrefetcher == null) {
            return Node.completed(null);
        }

        // The work is queued without being awaited, and the completed node returned below does not
        // depend on it.
        ExecutorHelper.execute(new DataPrefetchRunnable(dataPrefetcher));
        return Node.completed(null);
    }
}
