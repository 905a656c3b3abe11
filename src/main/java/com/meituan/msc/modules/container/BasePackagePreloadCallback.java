/*
 * ContainerInfo2 callback for the base-package preload step on an engine. A failure is logged and
 * reported through the engine's error reporter with code 105002 and its report context. A success
 * records the "preInjectWebViewResource" perf event on the default recorder and tells the
 * ViewPoolManager singleton the base package has been injected.
 */
package com.meituan.msc.modules.container;

import com.meituan.msc.modules.engine.ContainerInfo2;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.render.webview.ViewPoolManager;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.util.perf.PerfTracer;

final class BasePackagePreloadCallback implements ContainerInfo2 {
    final MSCEngine engine;

    @Override
    public final void onError(Exception exception) {
        MSCLogger.info("injectBaseInfoToWebView", "preloadBasePackage step4 exit");
        engine.getErrorReporter().reportError(engine.getReportContext(), 105002, exception);
    }

    @Override
    public final void onReceiveValue(Object value) {
        String result = (String) value;
        PerfTracer.getDefaultRecorder().record("preInjectWebViewResource").commit();
        MSCLogger.info("injectBaseInfoToWebView", "preloadBasePackage step4 success");
        // Runs only after the perf record and log line, so the pool learns of the injection last.
        ViewPoolManager.getInstance().onBasePackageInjected();

    }

    BasePackagePreloadCallback(MSCEngine engine) {
        this.engine = engine;
    }
}
