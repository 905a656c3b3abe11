package com.meituan.android.neohybrid.app.base.helper;

import com.meituan.android.neohybrid.protocol.container.ContainerCallback;

/**
 * Container callback for a page that is never shown; swipe-back is never disabled and every lifecycle
 * event is ignored.
 */
final class EmptyContainerListener implements ContainerCallback {

    @Override
    public final void onSizeChanged(int width, int height) {

    }

    @Override
    public final boolean isSwipeBackDisabled() {
        return false;
    }

    @Override
    public final void applyBackground() {

    }

    @Override
    public final void onLoadTimeout() {

    }

    @Override
    public final void onDestroy() {

    }
}
