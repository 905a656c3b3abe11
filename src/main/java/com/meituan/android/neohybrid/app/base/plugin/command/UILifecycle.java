package com.meituan.android.neohybrid.app.base.plugin.command;

import com.meituan.android.neohybrid.protocol.context.ContainerContext;
import com.meituan.android.neohybrid.protocol.lifecycle.ViewLifecycleAdapter;

final class UILifecycle extends ViewLifecycleAdapter {

    /**
     * The ui config is applied to the container view when the container reports ready.
     */
    @Override
    public final void onReady(ContainerContext context) {
        context.getContainerView().applyBackground();
    }
}
