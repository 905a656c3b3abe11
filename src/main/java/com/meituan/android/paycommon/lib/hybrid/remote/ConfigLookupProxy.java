/*
 * Resolves a HybridRemoteConfig for a key from the map held by
 * HybridBusinessInvocationRemoteConfigImpl. An exact key match wins, then the "default" entry.
 * Only when the map is null or has neither does it fall back to DefaultConfigLoader's built-in
 * JSON, run through TryUtils.tryRun.
 */
package com.meituan.android.paycommon.lib.hybrid.remote;

import com.meituan.android.paybase.utils.TryUtils;

import java.util.Map;

final class ConfigLookupProxy
        implements BusinessInvocationLoader {

    private final HybridBusinessInvocationRemoteConfigImpl config;

    private ConfigLookupProxy(HybridBusinessInvocationRemoteConfigImpl config) {
        this.config = config;
    }

    public static BusinessInvocationLoader create(HybridBusinessInvocationRemoteConfigImpl config) {
        return new ConfigLookupProxy(config);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final HybridRemoteConfig findConfig(String key) {
        Map<String, HybridRemoteConfig> map = config.getHornValue();
        if (null != map) {
            // A key that is present with a null value returns null here and skips both fallbacks.
            if (map.containsKey(key)) {
                return map.get(key);
            } else if (map.containsKey("default")) {
                return map.get("default");
            }
        }
        return (HybridRemoteConfig) TryUtils.tryRun(DefaultConfigLoader.create(config, key)).getValue();
    }
}
