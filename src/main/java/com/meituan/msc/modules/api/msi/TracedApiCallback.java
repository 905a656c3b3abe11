/*
 * Wraps an ApiCallback so that each result string is first passed to the owning manager's
 * ApiPortal for tracing and then forwarded to the wrapped callback. The portal is read from the
 * owner on every call, so a portal set or cleared later takes effect.
 */
package com.meituan.msc.modules.api.msi;

import com.meituan.msi.ApiPortal;
import com.meituan.msi.api.ApiCallback;

// 回调结果先交给ApiPortal追踪，再转发给原回调
final class TracedApiCallback implements ApiCallback {
    final MsiApisManager owner;

    @Override // com.meituan.msi.api.ApiCallback
    public final void onFail(Object obj) {
        // The result is cast to String before either step. If the portal or the wrapped callback
        // is null, that step is simply skipped.
        String str = (String) obj;
        ApiPortal apiPortal = this.owner.apiPortal;
        if (apiPortal != null) {
            apiPortal.traceApiCallback(str);
        }
        ApiCallback apiCallback = this.callback;
        if (apiCallback != null) {
            apiCallback.onFail(str);
        }
    }

    @Override // com.meituan.msi.api.ApiCallback
    public final void onSuccess(Object obj) {
        String str = (String) obj;
        ApiPortal apiPortal = this.owner.apiPortal;
        if (apiPortal != null) {
            apiPortal.traceApiCallback(str);
        }
        ApiCallback apiCallback = this.callback;
        if (apiCallback != null) {
            apiCallback.onSuccess(str);
        }
    }

    final ApiCallback callback;

    TracedApiCallback(MsiApisManager msiApisManager, ApiCallback apiCallback) {
        this.owner = msiApisManager;
        this.callback = apiCallback;
    }
}
