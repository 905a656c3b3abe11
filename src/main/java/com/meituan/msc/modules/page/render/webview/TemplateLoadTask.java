/*
 * Background task that loads a named template into the renderer, marking main or not, and then
 * runs the renderer's after-load step. Both calls are bracketed by begin and end marks on the
 * renderer's perf record under one label.
 */
package com.meituan.msc.modules.page.render.webview;

import com.meituan.msc.common.model.BackgroundTask;
import com.meituan.msc.modules.container.PerfRegistry;

final class TemplateLoadTask extends BackgroundTask {
    final String templateName;
    final boolean isMain;
    final MSCWebViewRenderer renderer;

    TemplateLoadTask(MSCWebViewRenderer renderer, String templateName, boolean isMain) {
        this.renderer = renderer;
        this.templateName = templateName;
        this.isMain = isMain;
    }

    @Override
    public final void execute() {
        PerfRegistry.getRenderPerf(renderer).begin("loadTemplateIfNeedMain").commit();
        // Loading must finish before afterLoadTemplate runs. Both are static methods that take the
        // renderer as an explicit argument.
        MSCWebViewRenderer.loadTemplate(renderer, templateName, isMain);
        MSCWebViewRenderer.afterLoadTemplate(renderer);
        PerfRegistry.getRenderPerf(renderer).end("loadTemplateIfNeedMain").commit();
    }
}
