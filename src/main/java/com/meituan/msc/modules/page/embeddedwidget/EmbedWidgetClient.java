/*
 * Callback interface for a same-layer widget: it receives touch events, surface creation, resizing
 * and destruction, visibility changes, and the widget it serves.
 */
package com.meituan.msc.modules.page.embeddedwidget;

import android.view.MotionEvent;
import android.view.Surface;

public interface EmbedWidgetClient extends EmbeddedWidgetListener {
    void dispatchTouch(MotionEvent event);

    void destroySurface();

    void surfaceSizeChanged(Surface surface, int width, int height);

    void visibilityChanged(boolean visible);

    void setWidget(EmbedWidget embeddedWidget);

    void setSurface(Surface surface);
}
