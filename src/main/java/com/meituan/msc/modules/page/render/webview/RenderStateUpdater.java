/*
 * Runnable that passes the renderer's render state back into the renderer's updateRenderState. The
 * state is read when the task runs, not when it is created.
 */
package com.meituan.msc.modules.page.render.webview;

final class RenderStateUpdater implements Runnable {

    final MSCWebViewRenderer renderer;

    RenderStateUpdater(MSCWebViewRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public final void run() {
        renderer.updateRenderState(renderer.renderContext.renderState);
    }
}
