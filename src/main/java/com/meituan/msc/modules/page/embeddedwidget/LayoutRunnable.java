/*
 * Captures a widget with its top offset, width and render contexts at construction so layout can
 * be deferred. run passes them unchanged to EmbeddedWidgetLayout.layoutWidget, and because the
 * fields are final, every run of one instance uses the same values.
 */
package com.meituan.msc.modules.page.embeddedwidget;

import com.meituan.msc.common.framework.FrameworkContext;
import com.meituan.msc.modules.page.render.PageRenderContext;

final class LayoutRunnable implements Runnable {
    final EmbeddedWidget widget;
    final int top;
    final int width;
    final FrameworkContext frameworkContext;
    final PageRenderContext pageRenderer;

    LayoutRunnable(EmbeddedWidget widget, int top, int width, FrameworkContext frameworkContext, PageRenderContext pageRenderer) {
        this.widget = widget;
        this.top = top;
        this.width = width;
        this.frameworkContext = frameworkContext;
        this.pageRenderer = pageRenderer;
    }

    @Override
    public final void run() {
        // Top is passed as captured: top 100 is laid out at 100.
        EmbeddedWidgetLayout.layoutWidget(widget, top, width, frameworkContext, pageRenderer);
    }
}
