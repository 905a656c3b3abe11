/*
 * Receives the result of a WebView-only preload from WebViewPreloader. It logs each outcome under
 * the MSCPreloadBizImpl tag and relays it to the caller's optional PreloadBizCallback as an
 * argument-free cancel, fail or success call.
 */
package com.meituan.msc.modules.preload;

import com.meituan.msc.common.framework.FrameworkContext;
import com.meituan.msc.common.lib.preload.PreloadBizCallback;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;

final class WebViewOnlyCallback implements FrameworkContext<MSCEngine> {
    /**
     * May be null; every handler checks it before calling.
     */
    final PreloadBizCallback callback;

    @Override
    public final void onCancel() {
        MSCLogger.info("MSCPreloadBizImpl", "#preloadBizWebViewOnly, cancel");
        if (callback != null) {
            callback.onCancel();
        }
    }

    @Override
    public final void onFail(String message, Exception ex) {
        MSCLogger.info("MSCPreloadBizImpl", "#preloadBizWebViewOnly, fail");
        if (callback != null) {
            //noinspection ConstantConditions
            callback.onFail();
        }
    }

    @Override
    public final void onSuccess(MSCEngine engine) {
        // The preloaded engine is only logged here, since the caller's onSuccess takes no
        // arguments.
        MSCLogger.info("MSCPreloadBizImpl", "#preloadBizWebViewOnly, success");
        if (callback != null) {
            //noinspection ConstantConditions
            callback.onSuccess();
        }
    }

    WebViewOnlyCallback(PreloadBizCallback callback, String appId) {
        this.callback = callback;
    }
}
