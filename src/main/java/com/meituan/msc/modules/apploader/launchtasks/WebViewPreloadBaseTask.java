/*
 * Passes through the base package produced by FetchBasePkgTask. When both the WebView preload-base
 * and inject-base switches are on, it also starts the engine's WebView base package preload, and
 * WebViewPreloadCallback handles the outcome.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import androidx.annotation.NonNull;

import com.meituan.msc.common.aov_task.context.TaskContext;
import com.meituan.msc.common.aov_task.task.AsyncTask;
import com.meituan.msc.common.support.java.util.concurrent.Node;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.preload.MSCHornPreloadConfig;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

public final class WebViewPreloadBaseTask extends AsyncTask<PackageInfoWrapper> {
    MSCEngine engine;
    boolean preloadFlag;

    public WebViewPreloadBaseTask(@NonNull MSCEngine engine) {
        super("WebViewPreloadBaseTask");
        this.engine = engine;
        preloadFlag = false;
    }

    @Override
    public final Node<PackageInfoWrapper> execute(TaskContext taskContext) {
        // 预加载webkit基础包
        MSCLogger.info("webviewInjectBase", "preloadBasePackage step3 start");
        PackageInfoWrapper packageInfo = taskContext.getResultOfClass(FetchBasePkgTask.class);
        Node<PackageInfoWrapper> result = new Node<>();
        if (MSCHornPreloadConfig.enableWebViewPreloadBase() && MSCHornPreloadConfig.enableWebViewInjectBase()) {
            MSCLogger.info("webviewInjectBase", "preloadBasePackage step4 start");
            // The result is completed before the preload starts, so dependents get the package
            // without waiting for it. A preload failure does not fail this task.
            result.complete(packageInfo);
            engine.getWebViewPreloader().preloadBasePackage(MSCEnvHelper.getContext(), preloadFlag, new WebViewPreloadCallback(this));
        } else {
            // With either switch off, the same package is returned and no preload runs.
            result.complete(packageInfo);
        }
        return result;
    }
}
