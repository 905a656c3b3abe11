package com.meituan.android.neohybrid.protocol.container;

import com.meituan.android.neohybrid.protocol.config.BasePluginConfig;
import com.meituan.android.neohybrid.protocol.config.NeoConfig;

/**
 * A container's config and the configs of its plugins, by plugin name.
 */
public interface ConfigProvider {

    NeoConfig getNeoConfig();

    BasePluginConfig getPluginConfig(String pluginName);

    void setPluginConfig(BasePluginConfig pluginConfig);

    /** The name some callers use for {@link #getPluginConfig(String)}. */
    default BasePluginConfig getConfig(String pluginName) {
        return getPluginConfig(pluginName);
    }

    /** The name some callers use for {@link #getNeoConfig()}. */
    default NeoConfig getConfig() {
        return getNeoConfig();
    }

    /** The name some callers use for {@link #setPluginConfig(BasePluginConfig)}. */
    default void addConfig(BasePluginConfig pluginConfig) {
        setPluginConfig(pluginConfig);
    }
}
