/*
 * Async launch task that fetches the app's meta info. It builds a request from the engine's app id
 * and the app loader's env version and launch params, then asks AppUpdateService for the meta
 * info. The returned node is chained through MetaInfoApplyFunction, which applies or resets the
 * meta info and passes the AppInfo through. That AppInfo becomes this task's result, which
 * SetLaunchPathTask and FetchConfigPkgTask read from the context.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import androidx.annotation.NonNull;

import com.meituan.msc.common.aov_task.context.TaskContext;
import com.meituan.msc.common.aov_task.task.AsyncTask;
import com.meituan.msc.common.support.java.util.concurrent.Node;
import com.meituan.msc.modules.apploader.AppLoader;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.update.AppUpdateService;
import com.meituan.msc.modules.update.bean.AppInfo;
import com.meituan.msc.modules.update.bean.AppInfoRequest;
import com.meituan.msc.util.perf.PerfTracer;

public final class FetchMetaInfoTask extends AsyncTask<AppInfo> {
    MSCEngine engine;
    public FetchMetaInfoTask(@NonNull MSCEngine engine) {
        super("FetchMetaInfo");
        this.engine = engine;
    }

    @Override
    public final Node<AppInfo> execute(TaskContext context) {
        // Opens and at once closes a "fetch_meta_info" trace entry. MetaInfoApplyFunction marks
        // the same name when the fetch completes.
        PerfTracer.getInstance().start("fetch_meta_info").end();

        AppInfoRequest request = new AppInfoRequest();
        request.appId = engine.getAppId();
        AppLoader appLoader = engine.getService(AppLoader.class);
        request.envVersion = appLoader.getEnvVersion();
        request.launchParams = appLoader.getLaunchParams();

        AppUpdateService aus = engine.getService(AppUpdateService.class);
        // The task's result is the node returned by then, so it completes only after the apply
        // function has run on the fetched AppInfo.
        return aus.fetchMetaInfo(request).then(MetaInfoApplyFunction.create(this));
    }
}
