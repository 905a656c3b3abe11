/*
 * A script task that carries one WebViewBridge.invoke call into the page: module, method and args
 * already serialized to JSON, plus a call context whose trace collects timing marks. The call can
 * be rendered as a javascript: URL or as a JSON message. Trace timestamps are added only when
 * MSCHornPerfConfig enables tracing for this module and method. shouldRunOnJsThread lets a
 * rollback switch take WebViewPageListener.onPageStart off the JS thread.
 */
package com.meituan.msc.modules.page.render.webview;

import android.text.TextUtils;

import com.dianping.nvlbservice.ScriptTask;
import com.meituan.msc.jse.bridge.ICallFunctionContext;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.page.render.MSCHornPerfConfig;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class WebViewInvokeTask extends ScriptTask {
    private final ICallFunctionContext context;
    private final String module;
    private final String method;
    private final String args;

    public WebViewInvokeTask(ICallFunctionContext context,
                             String module,
                             String method,
                             String args) {
        this.context = context;
        this.module = module;
        this.method = method;
        this.args = args;
    }

    @Override
    public String buildScript(boolean withTrace) {
        String script;
        // Both the per-call config and the withTrace argument must be true; if either is false the
        // three-argument form is used.
        if (MSCHornPerfConfig.getInstance().isTraceEnabled(module, method) && withTrace) {
            // Marked before the timestamps are read, so the webViewBuildScript mark appears in the
            // string that is embedded.
            context.getTrace().instant("webViewBuildScript");
            // Module and method go inside single quotes, while args and the timestamps go in as
            // raw JSON, so module A, method b and args [1] give
            // javascript:WebViewBridge.invoke('A','b', [1], ...).
            script = String.format("javascript:WebViewBridge.invoke('%s','%s', %s, %s)",
                    module, method, args, context.getTrace().getAllTimeStampsJsonString());
        } else {
            script = String.format("javascript:WebViewBridge.invoke('%s','%s', %s)",
                    module, method, args);
        }
        return script;
    }

    @Override
    public String toJsonMessage() {
        Map<String, Object> contents = new HashMap<>();
        // Unlike buildScript, this form has no withTrace flag and depends on the config alone.
        if (MSCHornPerfConfig.getInstance().isTraceEnabled(module, method)) {
            context.getTrace().instant("webViewBuildScript");
            contents.put("extra", context.getTrace().getAllTimeStampsJsonString());
        }
        contents.put("module", module);
        contents.put("method", method);
        // args is stored as a string value, so the message holds the JSON text of the arguments as
        // a quoted string rather than a nested array.
        contents.put("args", args);
        return new JSONObject(contents).toString();
    }

    @Override
    public String getMethod() {
        return method;
    }

    @Override
    public boolean shouldRunOnJsThread() {
        // Returns false only when the rollback flag is on and the module and method match exactly;
        // every other call stays on the JS thread.
        if (MSCHornRollbackConfig.getInstance().enablePageStartSequenceFix &&
                TextUtils.equals(module, "WebViewPageListener") &&
                TextUtils.equals(method, "onPageStart")) {
            MSCLogger.info("WebViewBridgeInvoke", "[LaunchInfo] let onPageStart run on UI thread");
            return false;
        }
        return true;
    }

    @Override
    public void tracePendingEvaluate() {
        // Marks the moment the script is queued for later evaluation, under the same per-call
        // config check as the build methods.
        if (MSCHornPerfConfig.getInstance().isTraceEnabled(module, method)) {
            context.getTrace().instant("beforePendingScriptEvaluateTime");
        }
    }
}
