/*
 * A per-frame callback and a busy query, both called by ScrollFrameListenerRegistry on every
 * registered listener.
 */
package com.facebook.newarch.react.views.scroll.custom;

public interface ScrollFrameListener {
    void onFrame(long frameTimeNanos);

    boolean isAnimating();
}
