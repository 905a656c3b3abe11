/*
 * Bridge adapter that runs module work on the runtime's JS executor and sends results back through
 * the renderer's web view bridge as JSON arrays.
 */
package com.meituan.msc.modules.page.render.webview;

import com.meituan.msc.modules.manager.BridgeAdapter;
import com.meituan.msc.modules.manager.TaskExecutor;

final class ExecutorBridgeAdapter extends BridgeAdapter {
    final MSCWebViewRenderer renderer;

    ExecutorBridgeAdapter(MSCWebViewRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public final TaskExecutor getExecutor() {
        // Each call builds a new wrapper that holds no state of its own; it submits the runnable
        // to the runtime's JS executor only when execute is called.
        return new TaskExecutor() {
            @Override
            public final void execute(Runnable runnable) {
                renderer.runtime.getJsExecutor().submit(runnable);
            }
        };
    }

    @Override
    public final void callback(int code, Object result) {
        // The result is converted to a JSON array and dispatched together with its code.
        renderer.webViewBridge.dispatch(code,
                com.meituan.msc.modules.manager.JsonConverter.getInstance().toJsonArray(result));
    }
}
