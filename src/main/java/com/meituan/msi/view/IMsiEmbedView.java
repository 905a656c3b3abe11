package com.meituan.msi.view;

import android.view.MotionEvent;
import android.view.Surface;

/**
 * A view drawn into a web view's same-layer surface.
 */
public interface IMsiEmbedView {
    void dispatchTouchEvent(MotionEvent event);

    void onDestroySurface();

    void onSizeChanged(Surface surface, int width, int height);

    void onVisibilityChanged(boolean visible);

    void setSurface(Surface surface);

    /** The web view's widget that hosts this view (the container's own type). */
    void setSLWidget(Object widget);
}
