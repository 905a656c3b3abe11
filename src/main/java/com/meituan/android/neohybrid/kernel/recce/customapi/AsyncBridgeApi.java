/*
 * Exposes an async entry point that forwards a call to a container bridge and reports the bridge's
 * JSON result to the caller's callback as a string.
 */
package com.meituan.android.neohybrid.kernel.recce.customapi;

import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.app.base.bridge.BridgeManagerImpl;
import com.meituan.android.neohybrid.protocol.context.ContainerContext;
import com.meituan.android.recce.bridge.BridgeCallback;
import com.meituan.android.recce.bridge.RecceInterface;

public final class AsyncBridgeApi extends CustomApiBase {

    /**
     * The method argument picks the bridge, and bridge_name and args pass through unchanged. Every
     * result the bridge delivers goes to onSuccess, never to onFail.
     */
    @RecceInterface
    public final void callAsync(final String method, final String bridge_name, final String args, final BridgeCallback neoBridgeCallback) {
        ((BridgeManagerImpl) context.getServices().getBridgeManager()).getBridge(method)
                .invoke(context, bridge_name, args, jsonObject -> replySuccess(neoBridgeCallback, jsonObject));
    }

    public AsyncBridgeApi(ContainerContext context) {
        super(context);
    }

    public static void replySuccess(final BridgeCallback neoBridgeCallback, final JsonObject jsonObject) {
        neoBridgeCallback.onSuccess(jsonObject.toString());
    }

}
