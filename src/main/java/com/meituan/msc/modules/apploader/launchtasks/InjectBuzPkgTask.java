/*
 * Launch task that injects the business package into the service runtime. The work runs through
 * InjectBuzPkgRunnable, using the same thread choice as InjectBasePkgTask. That runnable calls
 * back into injectMetaInfoConfig to set the APP_METADATA global before it loads the package. The
 * node returned by execute finishes only when the package load reports success or failure.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import androidx.annotation.NonNull;

import com.meituan.android.mercury.msc.adaptor.bean.MSCAppMetaInfo;
import com.meituan.msc.common.abtest.AbTestSwitches;
import com.meituan.msc.common.aov_task.context.TaskContext;
import com.meituan.msc.common.aov_task.task.AsyncTask;
import com.meituan.msc.common.executor.ExecutorHelper;
import com.meituan.msc.common.support.java.util.concurrent.Node;
import com.meituan.msc.jse.bridge.ConversionUtil;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.ServiceRuntime;
import com.meituan.msc.modules.page.render.webview.MSCWebViewRenderer;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.service.ServiceBridge;
import com.meituan.msc.modules.update.bean.AppInfo;

/**
 * 业务包注入
 */
public final class InjectBuzPkgTask extends AsyncTask<Void> {

    final MSCEngine engine;
    public InjectBuzPkgTask(@NonNull MSCEngine engine) {
        super("InjectBuzPkgTask");
        this.engine = engine;
    }

    /**
     * Reads the advance build config from the engine's AppInfo, wraps it in a MetaInfoConfig and
     * serialises that to JSON for the APP_METADATA global. If either the AppInfo or its config is
     * null, it logs a warning and returns without setting anything, and the package load still
     * proceeds.
     */
    final void injectMetaInfoConfig() {
        AppInfo metaInfo = engine.getAppModel().getAppInfo();
        if (metaInfo == null) {
            MSCLogger.warn("InjectBuzPkgTask", "injectMetaInfoConfig metaInfo is null");
            return;
        }

        MSCAppMetaInfo.AdvanceBuildConfig advanceBuildConfig = metaInfo.getAdvanceBuildConfig();
        if (advanceBuildConfig == null) {
            MSCLogger.warn("InjectBuzPkgTask", "injectMetaInfoConfig advanceBuildConfig is null");
            return;
        }
        MSCWebViewRenderer.MetaInfoConfig metaInfoConfig = new MSCWebViewRenderer.MetaInfoConfig(advanceBuildConfig);
        String configString = ConversionUtil.toJsonString(metaInfoConfig);

        ServiceRuntime serviceRuntime = engine.getService(ServiceRuntime.class);
        serviceRuntime.setGlobal("APP_METADATA", configString);
    }

    @Override
    public final Node<Void> execute(TaskContext context) {
        Node<Void> result = new Node<>();

        // The runnable holds the result node and completes or fails it from the load callback,
        // which may happen after this method returns.
        InjectBuzPkgRunnable runnable = new InjectBuzPkgRunnable(this, context, result);

        ServiceRuntime serviceRuntime = engine.getService(ServiceRuntime.class);
        ServiceBridge invoker = serviceRuntime.getServiceBridge();

        // On the executor path, execute returns before any injection happens. Variant 34 flushes
        // the bridge first only when the bridge exists, and otherwise the runnable runs inline.
        if (AbTestSwitches.isInjectPkgToSubThread()) {
            ExecutorHelper.execute(runnable);
        } else if (AbTestSwitches.isInjectPkgToSubThreadVariant34() && invoker != null) {
            invoker.flush();
            runnable.run();
        } else {
            runnable.run();
        }
        return result;
    }
}
