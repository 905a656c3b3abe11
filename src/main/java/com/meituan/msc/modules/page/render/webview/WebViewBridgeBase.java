/*
 * Abstract native side of a WebView JavaScript bridge: subclasses supply dispatch, evaluateScript
 * and invokeScript, and the final helpers route module calls and initial page data into
 * invokeScript. Both helpers turn their JSONArray arguments into JSON text first, so invokeScript
 * only ever receives args as a string. getModule builds a proxy for a JavaScriptModule interface
 * from a registry that belongs to the bridge instance.
 */
package com.meituan.msc.modules.page.render.webview;

import android.webkit.ValueCallback;

import androidx.annotation.Nullable;

import com.meituan.msc.jse.bridge.CallFunctionContext;
import com.meituan.msc.jse.bridge.ICallFunctionContext;
import com.meituan.msc.jse.bridge.JavaScriptModule;
import com.meituan.msc.jse.bridge.JavaScriptModuleRegistry;
import com.meituan.msc.modules.metrics.MetricsCollector;

import org.json.JSONArray;

public abstract class WebViewBridgeBase {
    /**
     * One registry per bridge, so module proxies are not shared between bridges.
     */
    private final JavaScriptModuleRegistry moduleRegistry = new JavaScriptModuleRegistry();
    public final MetricsCollector metrics;

    public WebViewBridgeBase(MetricsCollector metrics) {
        this.metrics = metrics;
    }

    public abstract void dispatch(final int loadFromType, JSONArray modules);

    public abstract void evaluateScript(String script, @Nullable ValueCallback<String> callback);

    /**
     * create a java invokable interface that proxies an asynchronous call to invoke JavaScript
     * function
     *
     * @param jsModuleClass the class represents the object to proxy
     * @return an instance of the interface class that has no return value
     */
    public final <T extends JavaScriptModule> T getModule(Class<T> jsModuleClass) {
        //noinspection unchecked
        return moduleRegistry.getJavaScriptModule(new FunctionCaller(), jsModuleClass);
    }

    /**
     * invokeModule passes null for both callbacks, so implementations have to accept null in
     * either one.
     */
    protected abstract void invokeScript(
            ICallFunctionContext context,
            String moduleName,
            String methodName,
            String argsJson,
            @Nullable ValueCallback callback,
            CompletionCallback completionCallback);

    /**
     * Sends the call with no callback and no completion callback, so the caller gets no result.
     */
    public final void invokeModule(ICallFunctionContext context, String moduleName, String methodName, JSONArray args) {
        invokeScript(context, moduleName, methodName, args.toString(), null, null);
    }

    /**
     * Sends the page data to WebViewPageData.onInitialData with a context that does nothing, and
     * passes the caller's callbacks through unchanged.
     */
    public final void initPageData(JSONArray pageData, @Nullable ValueCallback callback, CompletionCallback completionCallback) {
        invokeScript(CallFunctionContext.DO_NOTHING_CONTEXT, "WebViewPageData", "onInitialData", pageData.toString(), callback, completionCallback);
    }
}
