package com.meituan.android.neohybrid.neo.plugin;

import com.meituan.android.neohybrid.neo.NeoComponent;

import java.util.Map;

/**
 * A plugin a page gets only when its plugin settings switch it on (true under "config_gated").
 */
public final class ConfigGatedPlugin extends NeoComponent {

    private static final String NAME = "config_gated";

    public static boolean isEnabled(Map<String, Object> pluginConfig) {
        return pluginConfig != null && Boolean.TRUE.equals(pluginConfig.get(NAME));
    }

    @Override
    public String getName() {
        return NAME;
    }
}
