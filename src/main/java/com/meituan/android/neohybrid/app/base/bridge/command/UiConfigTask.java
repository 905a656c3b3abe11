/*
 * Applies UI flags sent by the page to the container's "ui" config on the main thread, then asks
 * the container view to re-apply its background.
 */
package com.meituan.android.neohybrid.app.base.bridge.command;

import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.protocol.config.UIConfig;
import com.meituan.android.neohybrid.protocol.context.ContainerContext;

public final class UiConfigTask implements Runnable {


    public final ContainerContext context;

    public final JsonObject params;

    @Override
    public final void run() {


        ContainerContext containerContext = this.context;
        JsonObject params = this.params;
        int defaultValue = UIBridgeCommand.DEFAULT_VALUE;

        UIConfig uiConfig = (UIConfig) containerContext.getConfigManager().getConfig("ui");

        // Only keys present in params change the config, and absent keys keep their current value.
        // The background is re-applied even when neither key is given.
        if (params.has("transparent")) {
            uiConfig.setTransparent(params.get("transparent").getAsBoolean());
        }

        if (params.has("no_swipe_back")) {
            uiConfig.setNoSwipeBack(params.get("no_swipe_back").getAsBoolean());
        }

        containerContext.getContainerView().applyBackground();

    }

    public UiConfigTask(ContainerContext context, final JsonObject params) {
        super();

        this.context = context;
        this.params = params;

    }

}
