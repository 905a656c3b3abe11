/*
 * Runs a network request for a script by packing path, params and headers into JSON for the
 * container's "network" bridge. The bridge's JSON reply is then turned into a success or failure
 * call on the script's callback.
 */
package com.meituan.android.neohybrid.kernel.recce.customapi;

import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.app.base.bridge.BridgeManagerImpl;
import com.meituan.android.neohybrid.protocol.context.ContainerContext;
import com.meituan.android.recce.bridge.BridgeCallback;
import com.meituan.android.recce.bridge.RecceInterface;

public final class NetworkApi extends CustomApiBase {
    public NetworkApi(ContainerContext context) {
        super(context);
    }

    /**
     * Expects a numeric "code": 200 passes only the data text to onSuccess, and any other code
     * passes code, message and data to onFail. Example: {"code":200,"data":{"x":1}} gives
     * onSuccess("{\"x\":1}"), while {"code":500,"message":"timeout"} gives onFail(500, "timeout",
     * "").
     */
    public static void dispatchResult(BridgeCallback bridgeCallback, JsonObject jsonObject) {
        int code = jsonObject.get("code").getAsInt();
        // A primitive message is taken as its plain text, while an object, array or JSON null is
        // serialized, so an explicit null arrives as the text "null". A missing message becomes
        // empty.
        String message = jsonObject.has("message") && jsonObject.get("message") != null
                ? (jsonObject.get("message").isJsonPrimitive() ? jsonObject.get("message").getAsString() : jsonObject.get("message").toString()) : "";
        String data = jsonObject.has("data") && jsonObject.get("data") != null ? jsonObject.get("data").toString() : "";
        if (code == 200) {
            bridgeCallback.onSuccess(data);
        } else {
            bridgeCallback.onFail(code, message, data);
        }
    }

    @RecceInterface(paramsList = {"path", "params", "headers", "callback"})
    public final void networkRequest(final String path,
                                     final JsonObject params,
                                     final JsonObject headers,
                                     final BridgeCallback callback
    ) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("path", path);
        jsonObject.add("params", params);
        jsonObject.add("headers", headers);
        ((BridgeManagerImpl) context.getServices().getBridgeManager()).getBridge("network")
                .invoke(context, "", jsonObject.toString(), result -> dispatchResult(callback, result));
    }
}
