package com.meituan.android.neohybrid.protocol.container;

/**
 * Calls from a container's plugins and kernel back into the view that holds it.
 */
public interface ContainerCallback {

    void applyBackground();

    boolean isSwipeBackDisabled();

    void onDestroy();

    void onLoadTimeout();

    void onSizeChanged(int width, int height);
}
