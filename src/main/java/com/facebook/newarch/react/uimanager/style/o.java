/*
 * Reads and writes plugin configs through the provider's NeoConfig; when the provider has none,
 * reading gives null and writing does nothing.
 */
package com.facebook.newarch.react.uimanager.style;

import com.meituan.android.neohybrid.protocol.config.BasePluginConfig;
import com.meituan.android.neohybrid.protocol.config.NeoConfig;
import com.meituan.android.neohybrid.protocol.container.ConfigProvider;

/** The shrinker moved ConfigProvider's default methods here: plugin configs live in the provider's NeoConfig. */
public final class o {
    private o() {
    }

    /**
     * A null provider throws; a null result means either no NeoConfig or no config under that
     * name.
     */
    public static BasePluginConfig a(ConfigProvider provider, String pluginName) {
        NeoConfig config = provider.getNeoConfig();
        return config == null ? null : config.getPluginConfig(pluginName);
    }

    public static void b(ConfigProvider provider, BasePluginConfig pluginConfig) {
        NeoConfig config = provider.getNeoConfig();
        if (config != null) {
            config.setPluginConfig(pluginConfig);
        }
    }
}
