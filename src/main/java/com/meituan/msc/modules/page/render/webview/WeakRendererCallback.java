/*
 * Data listener that forwards performance maps to a renderer it holds only by a weak reference, so
 * the listener does not keep the renderer alive.
 */
package com.meituan.msc.modules.page.render.webview;

import com.meituan.msc.modules.page.render.PageRenderer;

import java.lang.ref.WeakReference;
import java.util.HashMap;

final class WeakRendererCallback implements DataListener {
    final WeakReference rendererRef;

    WeakRendererCallback(WeakReference rendererRef) {
        this.rendererRef = rendererRef;
    }

    @Override
    public final void onDataReceived(HashMap<String, Object> performanceItems) {
        // The referent is cast to MSCWebViewRenderer. A null referent means the renderer has been
        // collected, and the data is then dropped.
        PageRenderer existingRenderer = (MSCWebViewRenderer) rendererRef.get();
        if (null != existingRenderer) {
            existingRenderer.reportPerformance(performanceItems);
        }
    }
}
