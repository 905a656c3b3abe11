/*
 * Deferred task that sends the app-route notification for a page, but only while the renderer
 * still shows the page the task was made for. It captures the renderer, the route id, the render
 * context and the container when it is created. At run time it checks them against the renderer's
 * current route id and context, and it returns quietly if the route params are null.
 */
package com.meituan.msc.modules.page.render.webview;

import com.meituan.msc.modules.container.AppContainer;
import com.meituan.msc.modules.page.render.PageRenderer;
import com.meituan.msc.modules.reporter.MSCLogger;

final class AppRouteTask implements Runnable {
    private final MSCWebViewRenderer renderer;
    private final int routeId;
    private final MSCWebViewRenderer.WebViewRenderContext page;
    private final AppContainer container;

    private AppRouteTask(MSCWebViewRenderer renderer, int routeId, MSCWebViewRenderer.WebViewRenderContext page,
                         AppContainer container) {
        this.renderer = renderer;
        this.routeId = routeId;
        this.page = page;
        this.container = container;
    }

    /**
     * The factory returns the task typed as a plain Runnable, so callers can only queue it and run
     * it.
     */
    public static Runnable create(MSCWebViewRenderer renderer, int routeId,
                                  MSCWebViewRenderer.WebViewRenderContext page, AppContainer container) {
        return new AppRouteTask(renderer, routeId, page, container);
    }

    @Override
    public final void run() {
        final MSCWebViewRenderer r = this.renderer;
        final int currentPageId = this.routeId;
        final MSCWebViewRenderer.WebViewRenderContext page = this.page;
        final AppContainer container = this.container;
        int stateFlag = MSCWebViewRenderer.stateFlag;
        // Both the route id and the identity of the context object must still match. If the
        // renderer has moved to another route or replaced its context since the task was queued,
        // the page counts as destroyed and nothing is sent.
        if (currentPageId != r.getRouteId() || page != r.renderContext) {
            MSCLogger.info(r.logTag, "page is destroyed, do not send onAppRoute");
            return;
        }
        PageRenderer.RenderContext context = r.renderContext;
        // Without route params there is nothing to route with, so the task returns without sending
        // anything and without logging.
        if (context.routeParams == null) {
            return;
        }
        r.sendOnAppRoute(container);
    }
}
