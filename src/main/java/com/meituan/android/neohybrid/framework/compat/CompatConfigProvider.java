/*
 * Supplies container configuration from the owning NeoCompatBase. getNeoConfig hands back the
 * owner's config object itself, and plugin config reads and writes are passed, together with this
 * provider, to static methods of o.
 */
package com.meituan.android.neohybrid.framework.compat;

import com.facebook.newarch.react.uimanager.style.o;
import com.meituan.android.neohybrid.protocol.config.BasePluginConfig;
import com.meituan.android.neohybrid.protocol.config.NeoConfig;
import com.meituan.android.neohybrid.protocol.container.ConfigProvider;

public final class CompatConfigProvider implements ConfigProvider {
    public final NeoCompatBase owner;

    public CompatConfigProvider(NeoCompatBase owner) {
        this.owner = owner;
    }

    @Override
    public final BasePluginConfig getPluginConfig(String pluginName) {
        return o.a(this, pluginName);
    }

    @Override
    public final NeoConfig getNeoConfig() {
        // Read on each call, so it returns whatever config the owner holds at that time.
        return owner.config;
    }

    @Override
    public final void setPluginConfig(BasePluginConfig pluginConfig) {
        o.b(this, pluginConfig);
    }
}
