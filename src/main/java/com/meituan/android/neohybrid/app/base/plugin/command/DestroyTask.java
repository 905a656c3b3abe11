/*
 * Tears the container down after a loading timeout: it tells the container view about the timeout,
 * destroys the view, then finishes the hosting activity unless the configured page type is
 * "component".
 */
package com.meituan.android.neohybrid.app.base.plugin.command;

import com.meituan.android.neohybrid.protocol.container.ConfigProvider;
import com.meituan.android.neohybrid.protocol.context.ContainerContext;

public final class DestroyTask implements Runnable {
    public final ContainerContext context;
    public final ConfigProvider container;

    @Override
    public final void run() {
        context.getContainerView().onLoadTimeout();
        context.getContainerView().onDestroy();
        // A "component" page keeps its activity running; every other page type closes it.
        if (!container.getConfig().getPageType().equals("component")) {
            context.getActivity().finish();
        }
    }

    public DestroyTask(ContainerContext context, ConfigProvider container) {
        this.context = context;
        this.container = container;
    }
}
