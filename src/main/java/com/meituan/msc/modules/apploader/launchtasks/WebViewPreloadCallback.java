/*
 * Outcome handler for the WebView base package preload started by WebViewPreloadBaseTask. Success
 * notifies the view pool and the page load tracker; failure reports error code 105002 against the
 * task's engine.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import com.meituan.msc.modules.engine.ContainerInfo2;
import com.meituan.msc.modules.page.render.webview.PageLoadTracker;
import com.meituan.msc.modules.page.render.webview.ViewPoolManager;
import com.meituan.msc.modules.reporter.MSCLogger;

final class WebViewPreloadCallback implements ContainerInfo2 {

    final WebViewPreloadBaseTask preloadTask;

    WebViewPreloadCallback(WebViewPreloadBaseTask task) {
        this.preloadTask = task;
    }

    @Override
    public final void onReceiveValue(Object value) {
        // The value is cast to String, so a non-String value throws ClassCastException before the
        // notifications run.
        String result = (String) value;
        MSCLogger.info("webviewInjectBase", "preloadBasePackage step4 success");
        ViewPoolManager.getInstance().onBasePackagePreloaded();
        PageLoadTracker.getInstance().onBasePackagePreloaded();
    }

    @Override
    public final void onFailure(Exception e) {
        MSCLogger.info("webviewInjectBase", "preloadBasePackage step4 exit");
        preloadTask.engine.getReporter().reportError(preloadTask.engine.getRuntimeInfo(), 105002, e);
    }
}
