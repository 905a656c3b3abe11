/*
 * Looks up the THEME entry in PayConfig's provider config map, and falls back to -1 when the
 * provider, its map or the key is absent.
 */
package com.meituan.android.paybase.common.utils;

import com.meituan.android.paybase.config.ConfigProvider.ConfigKey;
import com.meituan.android.paybase.config.PayConfig;

import java.util.HashMap;

public final class ThemeUtils {
    // 未配置主题时返回 -1
    public static int getThemeValue() {
        ConfigKey configKey = ConfigKey.THEME;
        // Both null checks run before the cast, so a missing provider or map yields the fallback
        // instead of failing.
        if (PayConfig.getProvider() != null && PayConfig.getProvider().getConfigMap() != null) {
            HashMap<ConfigKey, Integer> config = (HashMap<ConfigKey, Integer>) PayConfig.getProvider().getConfigMap();
            if (config.containsKey(configKey)) {
                return config.get(configKey);
            }
        }
        return -1;
    }

}
