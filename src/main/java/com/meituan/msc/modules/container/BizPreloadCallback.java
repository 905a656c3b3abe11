/*
 * FrameworkContext callback that only logs how a business preload ended, tagging each message with
 * the appId and targetPath it was built with. Success, cancel and failure each log once under the
 * "MSCWidgetFragment" tag. Success also marks "bizPreloadWhenWidgetSetUri" on PerfTracer, and
 * failure logs the exception, while the code string is not logged.
 */
package com.meituan.msc.modules.container;

import com.meituan.msc.common.framework.FrameworkContext;
import com.meituan.msc.modules.preload.PreloadResultData;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.util.perf.PerfTracer;

final class BizPreloadCallback implements FrameworkContext {
    final String appId;
    final String targetPath;


    @Override
    public final void onSuccess(Object result) {
        PreloadResultData preloadResultData = (PreloadResultData) result;
        PerfTracer.mark("bizPreloadWhenWidgetSetUri");
        MSCLogger.info("MSCWidgetFragment", "BizPreload success, appId:", this.appId, ", targetPath:", this.targetPath);
    }

    @Override
    public final void onCancel() {
        MSCLogger.info("MSCWidgetFragment", "BizPreload cancel, appId:", this.appId, ", targetPath:", this.targetPath);
    }

    @Override
    public final void onFail(String code, Exception exception) {
        MSCLogger.error("MSCWidgetFragment", exception, "BizPreload fail, appId:", this.appId, ", targetPath:", this.targetPath);

    }

    BizPreloadCallback(String appId, String targetPath) {
        this.appId = appId;
        this.targetPath = targetPath;
    }
}
