/*
 * Serves the page's script bridge calls, looking up each bridge by name on the bridge manager
 * captured at construction. call returns a bridge's result synchronously. callAsync returns the
 * immediate result and later pushes the final result into the page by evaluating a
 * neo_bridge.callAsync script.
 */
package com.meituan.android.neohybrid.kernel.webview;

import android.annotation.SuppressLint;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.meituan.android.neohybrid.app.base.bridge.BridgeManagerImpl;
import com.meituan.android.neohybrid.protocol.bridge.BridgeManager;
import com.meituan.android.neohybrid.protocol.context.ContainerContext;

@Keep
public class NeoBridgeWebViewJsHandler {

    private final ContainerContext mContainerContext;

    private final BridgeManager mBridgeManager;

    private final WebView mWebView;

    public NeoBridgeWebViewJsHandler(final ContainerContext containerContext, final WebView mWebView) {
        this.mContainerContext = containerContext;
        mBridgeManager = containerContext.getServices().getBridgeManager();
        this.mWebView = mWebView;
    }

    /**
     * Like every JavascriptInterface method, this runs on a WebView background thread rather than
     * the main thread.
     */
    @Keep
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public String callAsync(@NonNull final String bridgeName, @Nullable final String options, @Nullable final String data) {
        return ((BridgeManagerImpl) mBridgeManager).getBridge(bridgeName)
                .invoke(mContainerContext, options, data, result -> dispatchCallAsync(this, result)).toString();
    }

    public static void dispatchCallAsync(final NeoBridgeWebViewJsHandler neoBridgeWebViewJsHandler, final JsonObject resultJsonObject) {
        // The result must carry code, message, options and data. code is inserted as an integer,
        // and the other three go through toScriptValue so they form valid script arguments.
        // Example: code 0, message "ok", options {"id":3} and data {} build
        // javascript:neo_bridge.callAsync(0,"ok",{"id":3},{}).
        String script = String.format("javascript:neo_bridge.callAsync(%d,%s,%s,%s)", resultJsonObject.get("code").getAsInt(), toScriptValue(resultJsonObject.get("message").getAsString()), toScriptValue(resultJsonObject.get("options").toString()), toScriptValue(resultJsonObject.get("data").toString()));
        // The script's return value is not needed, so this callback discards it.
        ValueCallback<String> valueCallback = s -> {
        };
        neoBridgeWebViewJsHandler.mWebView.evaluateJavascript(script, valueCallback);
    }

    /**
     * Null becomes the literal null. Text that parses as JSON is re-serialized, and text that
     * fails to parse is wrapped as a JSON string, quoted and escaped.
     */
    private static String toScriptValue(final String value) {
        if (value == null) {
            return "null";
        }
        try {
            return new JsonParser().parse(value).toString();
        } catch (JsonParseException e) {
            return new JsonPrimitive(value).toString();
        }
    }

    @Keep
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public String call(@NonNull final String bridgeName, @NonNull final String options, @Nullable final String data) {
        // With a null callback, only the returned value reaches the page, and its text form
        // becomes the script call's result.
        return ((BridgeManagerImpl) mBridgeManager).getBridge(bridgeName).invoke(mContainerContext, options, data, null).toString();
    }
}
