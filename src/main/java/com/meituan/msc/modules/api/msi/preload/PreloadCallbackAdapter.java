/*
 * Translates FrameworkContext preload outcomes into the simpler PreloadCallback used by the
 * container preload provider. Failures become an integer code: 1 for cancel-like conditions and 2
 * for everything else. Success is flattened into a small JSON response. Each FrameworkContext
 * method forwards to exactly one callback method.
 */
package com.meituan.msc.modules.api.msi.preload;

import com.google.gson.JsonObject;
import com.meituan.msc.common.framework.FrameworkContext;
import com.meituan.msc.modules.api.ApiException2;
import com.meituan.msc.modules.preload.PreloadResultData;
import com.meituan.msi.api.preload.PreloadBizResp;
import com.meituan.msi.api.preload.PreloadCallback;

/**
 * 预加载回调封装，将预加载结果适配为{@link PreloadCallback}
 */
final class PreloadCallbackAdapter implements FrameworkContext {
    final PreloadCallback callback;

    PreloadCallbackAdapter(PreloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onFail(String errorMessage, Exception e) {
        // The default is 2; only ApiException2 with code 800000500 or 800000501 becomes 1,
        // matching the code onCancel uses.
        int errorCode = 2;
        if (e instanceof ApiException2) {
            switch (((ApiException2) e).getErrorCode()) {
                case 800000500:
                case 800000501:
                    errorCode = 1;
                    break;
            }
        }
        callback.onError(errorMessage, errorCode);
    }

    @Override
    public final void onSuccess(Object object) {
        // Assumes the result is a PreloadResultData; any other type throws ClassCastException
        // here.
        PreloadResultData result = (PreloadResultData) object;
        PreloadBizResp resp = new PreloadBizResp();
        // This builds, for example,
        // {"mscPreload":"success","appId":…,"targetPath":…,"preloadWebView":true}.
        resp.preloadResp = new JsonObject();
        resp.preloadResp.addProperty("mscPreload", "success");
        resp.preloadResp.addProperty("appId", result.getAppId());
        resp.preloadResp.addProperty("targetPath", result.getTargetPath());
        resp.preloadResp.addProperty("preloadWebView", result.isPreloadWebView());
        callback.onSuccess(resp);
    }

    @Override
    public final void onCancel() {
        callback.onError("msc runtime exist, preload cancel!", 1);
    }
}
