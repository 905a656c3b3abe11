/*
 * Tells the service layer that its resources are ready. It builds a JSON object holding the page
 * path and passes it to AppStateApi.notifyResourceReady, records a perf event, and returns an
 * already completed future.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.msc.common.aov_task.context.TaskContext;
import com.meituan.msc.common.aov_task.task.AsyncTask;
import com.meituan.msc.common.support.java.util.concurrent.Node;
import com.meituan.msc.common.utils.JsonUtils;
import com.meituan.msc.modules.api.legacy.appstate.AppStateApi;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.util.perf.PerfTracer;

import java.util.HashMap;

public final class ServiceResourceReadyTask extends AsyncTask<Void> {
    private final MSCEngine engine;

    public ServiceResourceReadyTask(@NonNull MSCEngine mscEngine) {
        super("BundleLoadTask");
        this.engine = mscEngine;
    }

    @Override
    public final Node<Void> execute(TaskContext taskContext) {

        final Node<Void> result = new Node<Void>();
        AppStateApi appStateApi = engine.getModule(AppStateApi.class);
        HashMap<String, Object> params = new HashMap<>();
        String data = taskContext.getResultOfClass(PathCheckTask.class);
        // A null or empty PathCheckTask result falls back to the config's main path, giving
        // {"path": mainPath}.
        params.put("path", TextUtils.isEmpty(data) ? engine.getConfigManager().getMainPath() : data);
        String json = JsonUtils.toJson(params);
        MSCLogger.info("BundlePreloadTask", "service onResourceReady", json);
        PerfTracer.getInstance().newEvent("serviceSendResourceReady").record();
        appStateApi.notifyResourceReady(json);
        // Completed right after the notification call, so dependents do not wait for the service
        // to act on it.
        result.complete(null);
        return result;
    }
}
