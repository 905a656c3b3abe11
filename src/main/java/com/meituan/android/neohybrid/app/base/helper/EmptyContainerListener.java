package com.meituan.android.neohybrid.app.base.helper;

import com.meituan.android.neohybrid.protocol.container.ContainerCallback;

/**
 * Container callback for a page that is never shown; canGoBack is always false and every lifecycle
 * event is ignored.
 */
final class EmptyContainerListener implements ContainerCallback {

    @Override
    public final void onLayoutChanged(int left, int top) {

    }

    @Override
    public final boolean canGoBack() {
        return false;
    }

    @Override
    public final void onPause() {

    }

    @Override
    public final void onResume() {

    }

    @Override
    public final void onDestroy() {

    }
}
