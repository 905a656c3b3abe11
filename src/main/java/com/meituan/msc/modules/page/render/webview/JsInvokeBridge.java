/*
 * Entry point that web view JavaScript calls to invoke native module methods. Two lifecycle method
 * names are logged, and calls are rejected while the renderer is recycling. All other calls go to
 * the module manager with lazily parsed args and the bridge adapter. Either the result or the
 * exception message is returned as JSON text.
 */
package com.meituan.msc.modules.page.render.webview;

import com.meituan.msc.modules.manager.BridgeAdapter;
import android.webkit.JavascriptInterface;

import com.meituan.msc.jse.bridge.LazyParseJSONArray;
import com.meituan.msc.modules.reporter.MSCLogger;

final class JsInvokeBridge implements JsBridgeInvoker {
    final MSCWebViewRenderer renderer;
    final BridgeAdapter adapter;

    JsInvokeBridge(MSCWebViewRenderer renderer, BridgeAdapter adapter) {
        this.renderer = renderer;
        this.adapter = adapter;
    }

    @Override
    @JavascriptInterface
    public String invoke(String moduleName, String methodName, String argsJson) {
        final String module = moduleName;
        final String method = methodName;
        final String args = argsJson;

        // onFirstScript is matched case-sensitively, while onPageRecycleFinished is matched
        // ignoring case.
        if ("onFirstScript".equals(method)) {
            MSCLogger.info(renderer.logTag, "onFirstScript");
        } else if ("onPageRecycleFinished".equalsIgnoreCase(method)) {
            MSCLogger.info(renderer.logTag, "onPageRecycleFinished");
        }
        // 回收过程不再支持调用jsbridge，只保留回收过程onFirstScript触发
        if (renderer.isRecycling()
                && !("WebView".equals(module) && "onFirstScript".equals(method))) {
            // Only the WebView module's onFirstScript gets through during recycling. Any other
            // call gets a JSON-encoded message back instead of a thrown error.
            return com.meituan.msc.modules.manager.JsonConverter.toJson(String.format("ignore invoke %s method %s for recycling", module, method)).toString();
        }
        Object result;
        try {
            result = renderer.moduleManager
                    .invokeMethod(module, method, new LazyParseJSONArray(args), adapter);
        } catch (Exception e) {
            renderer.runtime.getExceptionReporter().report(e);
            return com.meituan.msc.modules.manager.JsonConverter.toJson(e.getMessage()).toString();
        }
        // A null result becomes the text "[]", which is an empty JSON array.
        return result == null ? "[]" : com.meituan.msc.modules.manager.JsonConverter.toJson(result).toString();
    }
}
