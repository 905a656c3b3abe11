/*
 * Adapts a container-level MSI preload request to PreloadManager. It reads optional flags from the
 * request's extra JSON and wraps the MSI callback so that results come back in MSI form.
 */
package com.meituan.msc.modules.api.msi.preload;

import com.google.gson.JsonObject;
import com.meituan.msc.modules.preload.PreloadManager;
import com.meituan.msi.api.preload.IContainerPreloadBizProvider;
import com.meituan.msi.api.preload.PreloadBizParam;
import com.meituan.msi.api.preload.PreloadCallback;

public class MscPreloadProvider implements IContainerPreloadBizProvider {
    @Override
    public final void preloadBiz(PreloadBizParam param, PreloadCallback callback) {
        JsonObject extra = param.extra;
        // A missing extra object or a missing key means no WebView preload, and the scene becomes
        // null.
        boolean preloadWebView = extra != null && extra.get("preloadWebView") != null && extra.get("preloadWebView").getAsBoolean();
        String scene = extra != null && extra.get("scene") != null ? extra.get("scene").getAsString() : null;
        // bundleName and pageName fill the app id and target path positions used by PreloadApi.
        PreloadManager.getInstance().preload(param.bundleName, param.pageName, preloadWebView, null, scene, new PreloadCallbackAdapter(callback));
    }
}
