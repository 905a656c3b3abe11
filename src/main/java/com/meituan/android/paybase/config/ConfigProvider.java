package com.meituan.android.paybase.config;

import android.content.Context;

import java.util.Map;

/**
 * What the pay code reads of its host app: the user, the keys, the server and the theme.
 */
public interface ConfigProvider {

    enum ConfigKey {
        THEME
    }

    /** Per-key settings of the host; {@link ConfigKey#THEME} maps to a theme value. */
    Map<ConfigKey, ?> getConfigMap();

    String getPayUserID();

    String getAppKey();

    String getHost();

    String getToken();

    Context getApplicationContext();
}
