/*
 * Runnable behind InjectBuzPkgTask that sets JS globals and then loads the business package. When
 * request prefetch applies to the app, it sets __bizInfo and, if present, the T3 preload strategy.
 * It then injects APP_METADATA. Only after that does it ask AppUpdateService to load the package
 * for the path that PathCheckTask resolved. The load callback settles the shared node: on success
 * it emits "buzInjected" and completes the node, and on failure it fails the node with the load
 * error event.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import android.text.TextUtils;

import com.meituan.msc.common.aov_task.context.TaskContext;
import com.meituan.msc.common.support.java.util.concurrent.Node;
import com.meituan.msc.modules.apploader.events.LoadErrorEvent;
import com.meituan.msc.modules.engine.ServiceRuntime;
import com.meituan.msc.modules.engine.requestPrefetch.RequestPrefetchUtils;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.AppUpdateService;
import com.meituan.msc.modules.update.LoadCallback;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

import org.json.JSONException;
import org.json.JSONObject;

final class InjectBuzPkgRunnable implements Runnable {
    final InjectBuzPkgTask task;
    final TaskContext context;
    /**
     * The node returned by InjectBuzPkgTask.execute. It is completed or failed only from the load
     * callback below.
     */
    final Node callback;

    InjectBuzPkgRunnable(InjectBuzPkgTask task, TaskContext context, Node callback) {
        this.task = task;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (RequestPrefetchUtils.shouldPrefetch(task.engine.getAppModel(), task.engine.getAppId())) {
            JSONObject bizInfo = new JSONObject();
            try {
                bizInfo.put("backgroundFetchDataLevel", "app");
                String strategy = task.engine.getT3PreloadStrategy();
                if (!TextUtils.isEmpty(strategy)) {
                    // The strategy is wrapped in single quotes, so a strategy value s is stored as
                    // 's'. Nothing is set when the strategy is null or empty.
                    task.engine.getService(ServiceRuntime.class).setGlobal("__mtAfterT3PreloadStrategy", "'" + strategy + "'");
                }

                // The value is always the JSON {"backgroundFetchDataLevel":"app"}.
                task.engine.getService(ServiceRuntime.class).setGlobal("__bizInfo", bizInfo.toString());
            } catch (JSONException e) {
                // A JSON error is only logged. Meta info injection and the package load still go
                // ahead.
                MSCLogger.logError(e);
            }
        }

        task.injectMetaInfoConfig();

        // The path is the result of PathCheckTask, so PathCheckTask must already have finished in
        // this context.
        final String launchPath = context.getResultOfClass(PathCheckTask.class);
        AppUpdateService updateService = task.engine.getService(AppUpdateService.class);
        updateService.loadBizPackage(launchPath, new LoadCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess() {
                // The biz JSON for this launch path is emitted before the node completes, so tasks
                // waiting on the node run after listeners have received the event.
                task.engine.getEventEmitter().emit("buzInjected", task.engine.getAppUpdateInfo().getBizJson(launchPath).toString(), launchPath);
                callback.complete(null);
            }

            @Override
            public void onFailure(PackageInfoWrapper pkgInfo, String error, LoadErrorEvent errorEvent) {
                // Only the error event reaches the node. The package info and error string are not
                // used.
                callback.fail(errorEvent);
            }
        });
    }
}
