/*
 * Forwards each NeoBridge JSON result to the static NeoBridgeWebViewJsHandler.dispatchCallAsync
 * along with the stored target. The target must be a NeoBridgeWebViewJsHandler, or the cast fails
 * on the first result.
 */
package com.facebook.newarch.react.views.textinput;

import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.kernel.webview.NeoBridgeWebViewJsHandler;
import com.meituan.android.neohybrid.protocol.bridge.NeoBridge;

public final class JsHandlerCallback implements NeoBridge.ResultCallback {
    public JsHandlerCallback(Object p) {
        this.target = p;
    }

    @Override
    public final void onResult(JsonObject jsonObject) {
        NeoBridgeWebViewJsHandler.dispatchCallAsync((NeoBridgeWebViewJsHandler) target, jsonObject);
    }

    public final Object target;
}
