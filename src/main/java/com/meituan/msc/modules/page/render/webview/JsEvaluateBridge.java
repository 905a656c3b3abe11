/*
 * Web view bridge that talks to the page by evaluating JavaScript through the renderer. Dispatched
 * responses are formatted into a WebViewBridge.callback call. Plain scripts are wrapped as
 * fixed-string sources. Invoke requests become WebViewInvokeTask objects, which are passed to the
 * renderer's execJavascript together with both callbacks.
 */
package com.meituan.msc.modules.page.render.webview;

import android.webkit.ValueCallback;

import androidx.annotation.Nullable;

import com.meituan.msc.jse.bridge.ICallFunctionContext;
import com.meituan.msc.modules.metrics.MetricsCollector;
import com.meituan.msc.util.perf.PerfCollector;

import org.json.JSONArray;

final class JsEvaluateBridge extends WebViewBridgeBase {
    final MSCWebViewRenderer renderer;

    JsEvaluateBridge(MSCWebViewRenderer renderer, PerfCollector perfCollector, MetricsCollector metricsCollector) {
        super(metricsCollector);
        this.renderer = renderer;
    }

    @Override
    public final void dispatch(int action, JSONArray responses) {
        // Example: action 3 with responses [1] gives javascript:WebViewBridge.callback('3', [1]).
        // The action is quoted as a string, while the array is inlined as its JSON text.
        this.evaluateScript(String.format("javascript:WebViewBridge.callback('%s', %s)", Integer.valueOf(action), responses), null);
    }

    @Override
    public final void evaluateScript(String script, @Nullable ValueCallback<String> valueOfCallback) {
        renderer.evaluateJavascript(FixedStringBody.ofText(script), valueOfCallback);
    }

    @Override
    protected final void invokeScript(final ICallFunctionContext context, String type, String method,
                                      String args, @Nullable ValueCallback valueCallback, CompletionCallback callback) {
        WebViewInvokeTask task = new WebViewInvokeTask(context, type, method, args);
        // Marks an instant on the call's trace before the task is handed to the renderer.
        context.getTrace().instant("evaluateJavascript");
        renderer.execJavascript(task, valueCallback, callback);
    }
}
