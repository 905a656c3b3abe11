/*
 * Exposes "preloadMSCBiz" as an MSI API and forwards its parameters to PreloadManager. An
 * anonymous FrameworkContext turns the manager's outcome into MsiContext calls. Success passes the
 * PreloadResultData through unchanged. A failure is mapped to an MSIError. A cancel is reported as
 * an ignore-type error with a fixed message. Each preload outcome ends with exactly one onSuccess
 * or onError call on the context.
 */
package com.meituan.msc.modules.api.msi.preload;

import com.facebook.newarch.react.views.virtual.d_2;
import com.meituan.msc.common.framework.FrameworkContext;
import com.meituan.msc.modules.api.ApiException2;
import com.meituan.msc.modules.preload.PreloadManager;
import com.meituan.msc.modules.preload.PreloadResultData;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.MSIError;
import com.meituan.msi.bean.MsiContext;

/**
 * 预加载API，接收参数为{@link PreloadParam}
 *
 */
public class PreloadApi implements IMsiApi {

    @MsiApiMethod(name = "preloadMSCBiz", request = PreloadParam.class)
    public void preloadMSCBiz(PreloadParam param, final MsiContext msiContext) {
        PreloadManager.getInstance().preload(param.appId, param.targetPath, param.preloadWebView, null, param.scene,
                new FrameworkContext() {
                    @Override
                    public final void onFail(String errorMessage, Exception e) {
                        MSIError error = null;
                        // Only ApiException2 carries enough detail to convert; other exceptions,
                        // or a null result from the helper, fall back to general error 800000200.
                        if (e instanceof ApiException2) {
                            error = d_2.b((ApiException2) e);
                        }
                        msiContext.onError(errorMessage, error == null ? MSIError.getGeneralError(800000200) : error);
                    }

                    @Override
                    public final void onSuccess(Object result) {
                        // This cast assumes PreloadManager always reports success with a
                        // PreloadResultData.
                        PreloadResultData data = (PreloadResultData) result;
                        msiContext.onSuccess(data);
                    }

                    @Override
                    public final void onCancel() {
                        // Cancellation goes through onError with an ignore error rather than a
                        // general one, so callers can tell it apart from a failure.
                        msiContext.onError("msc runtime exist, preload cancel!", MSIError.getIgnoreError(800000500));
                    }
                });
    }
}
