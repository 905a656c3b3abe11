/*
 * Adapts an IMsiEmbedView to the EmbedWidgetClient callbacks so the embedded-widget layer can
 * drive it. Touch events, surface setup, resizing, destruction and visibility changes are each
 * forwarded to the matching view method.
 */
package com.meituan.msc.modules.api.msi.embed;

import android.view.MotionEvent;
import android.view.Surface;

import com.meituan.msc.modules.page.embeddedwidget.EmbedWidget;
import com.meituan.msc.modules.page.embeddedwidget.EmbedWidgetClient;
import com.meituan.msi.view.IMsiEmbedView;

public final class MsiEmbedViewProxy implements EmbedWidgetClient {
    /**
     * May be null; every callback then does nothing instead of forwarding.
     */
    private IMsiEmbedView embedView;

    public MsiEmbedViewProxy(IMsiEmbedView embedView) {
        this.embedView = embedView;
    }

    @Override
    public final void dispatchTouch(MotionEvent event) {
        if (embedView != null) {
            embedView.dispatchTouchEvent(event);
        }
    }

    @Override
    public final void destroySurface() {
        if (embedView != null) {
            embedView.onDestroySurface();
        }
    }

    @Override
    public final void surfaceSizeChanged(Surface surface, int width, int height) {
        if (embedView != null) {
            embedView.onSizeChanged(surface, width, height);
        }
    }

    @Override
    public final void visibilityChanged(boolean visible) {
        if (embedView != null) {
            embedView.onVisibilityChanged(visible);
        }
    }

    /**
     * The view method has a different name here: the widget reaches the view through setSLWidget.
     */
    @Override
    public final void setWidget(EmbedWidget embeddedWidget) {
        if (embedView != null) {
            embedView.setSLWidget(embeddedWidget);
        }
    }

    @Override
    public final void setSurface(Surface surface) {
        if (embedView != null) {
            embedView.setSurface(surface);
        }
    }

}
