/*
 * Receives container callbacks and acts on the host NeoCompatBase. It styles the kernel view from
 * the "ui" plugin config and reports the swipe-back setting. It forwards destroy, load timeout and
 * size changes to the host or its container lifecycle.
 */
package com.meituan.android.neohybrid.framework.compat;

import android.graphics.Color;

import com.meituan.android.neohybrid.protocol.config.UIConfig;
import com.meituan.android.neohybrid.protocol.container.ContainerCallback;
import com.meituan.android.neohybrid.protocol.kernel.WebCompat;

final class ContainerListener implements ContainerCallback {
    final NeoCompatBase host;

    ContainerListener(NeoCompatBase host) {
        this.host = host;
    }

    @Override
    public final void applyBackground() {
        UIConfig uIConfig = (UIConfig) this.host.config.getPluginConfig("ui");
        if (uIConfig == null) {
            return;
        }
        // Transparent gives color 0, which is fully transparent; otherwise the color is opaque
        // #f5f5f5. Nothing happens without a ui config or a kernel view.
        int parseColor = uIConfig.isTransparent() ? 0 : Color.parseColor("#f5f5f5");
        WebCompat webCompat = this.host.kernel;
        if (webCompat != null && webCompat.getView() != null) {
            this.host.kernel.getView().setBackgroundColor(parseColor);
        }
    }

    @Override
    public final boolean isSwipeBackDisabled() {
        UIConfig uIConfig = (UIConfig) this.host.config.getPluginConfig("ui");
        if (uIConfig == null) {
            return false;
        }
        return uIConfig.isNoSwipeBack();
    }

    @Override
    public final void onDestroy() {
        this.host.destroy();
    }

    @Override
    public final void onLoadTimeout() {
        // The timeout reaches plugins as error code 504 with the message "Loading Timeout".
        this.host.containerLifecycle.dispatchError(504, "Loading Timeout");
    }

    @Override
    public final void onSizeChanged(int i2, int i) {
        WebCompat webCompat = this.host.kernel;
        if (webCompat != null && webCompat.getView() != null) {
            // Posting defers the resize until the view's message queue runs it. The first argument
            // becomes ViewSizeTask's width and the second its height.
            this.host.kernel.getView().post(new ViewSizeTask(this, i2, i));
        }
    }
}
