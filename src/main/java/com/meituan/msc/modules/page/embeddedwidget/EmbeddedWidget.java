/*
 * Adapts one same-layer web widget. Identity getters forward to the WidgetInfo delegate supplied
 * by setInfo and return null or 0 until one is set. Script evaluation is silently dropped while no
 * host is present. attachContainer links both ways, storing the container and registering this
 * widget on it.
 */
package com.meituan.msc.modules.page.embeddedwidget;

import android.view.Surface;

import com.meituan.msc.modules.api.msi.embed.MsiEmbedViewProxy;
import com.meituan.mtwebkit.MTValueCallback;
import com.meituan.mtwebkit.internal.hyper.SameLayerWidget;

public final class EmbeddedWidget implements SameLayerWidget, WidgetInfo {

    EmbeddedWidgetHost widgetHost;
    WidgetInfo delegate;
    boolean attached;
    Surface surface;
    EmbeddedWidgetListener container;

    @Override
    public void evaluateJavaScript(String script, MTValueCallback<String> resultCallback) {
        if (widgetHost != null) {
            widgetHost.evaluateJavaScript(script, resultCallback);
        }
    }

    public EmbeddedWidget attachContainer(EmbeddedWidgetListener container) {
        this.container = container;
        ((MsiEmbedViewProxy) container).setWidget(this);
        return this;
    }

    @Override
    public String getWidgetId() {
        return delegate != null ? delegate.getWidgetId() : null;
    }

    @Override
    public int getZIndex() {
        return delegate != null ? delegate.getZIndex() : 0;
    }

    @Override
    public String getUrl() {
        return delegate != null ? delegate.getUrl() : null;
    }

    public boolean hasWidgetHost() {
        return widgetHost != null;
    }

    @Override
    public String getTitle() {
        return delegate != null ? delegate.getTitle() : null;
    }

    public void setInfo(WidgetInfo info) {
        delegate = info;
    }

}
