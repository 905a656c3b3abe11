/*
 * Adapts ApiPortal callbacks to a BridgeCallback and passes each result string through; when the
 * BridgeCallback is null, results are dropped.
 */
package com.meituan.android.recce.common.bridge.msi;

import com.meituan.android.recce.bridge.BridgeCallback;
import com.meituan.msi.api.ApiCallback;

final class ApiCallbackAdapter implements ApiCallback {
    final BridgeCallback callback;

    ApiCallbackAdapter(BridgeCallback bridgeCallback) {
        this.callback = bridgeCallback;
    }

    @Override
    public final void onFail(Object obj) {
        // The result must be a String; any other type throws ClassCastException here.
        String str = (String) obj;
        if (this.callback != null) {
            this.callback.onFail(str);
        }
    }

    @Override
    public final void onSuccess(Object obj) {
        String str = (String) obj;
        if (this.callback != null) {
            this.callback.onSuccess(str);
        }
    }
}
