package com.dianping.nvnetwork;

import com.facebook.newarch.react.uimanager.style.o;
import com.meituan.android.neohybrid.protocol.config.BasePluginConfig;
import com.meituan.android.neohybrid.protocol.config.NeoConfig;
import com.meituan.android.neohybrid.protocol.container.ConfigProvider;

/**
 * The hybrid container's config provider over a bare NeoConfig (a container with no page of its
 * own, such as a document prefetch), kept under the shrunk name its caller uses.
 */
public final class v implements ConfigProvider {
    private final NeoConfig config;

    public v(NeoConfig config) {
        this.config = config;
    }

    @Override
    public NeoConfig getNeoConfig() {
        return config;
    }

    @Override
    public BasePluginConfig getPluginConfig(String pluginName) {
        return o.a(this, pluginName);
    }

    @Override
    public void setPluginConfig(BasePluginConfig pluginConfig) {
        o.b(this, pluginConfig);
    }
}
