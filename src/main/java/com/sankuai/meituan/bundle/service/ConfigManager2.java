package com.sankuai.meituan.bundle.service;

import com.google.gson.Gson;
import com.sankuai.meituan.bundle.service.entity.CDNConfigEntity;

/**
 * Holds the bundle service's remote config, set from its JSON; null until then.
 */
public final class ConfigManager2 {

    private static volatile CDNConfigEntity config;

    private ConfigManager2() {
    }

    public static CDNConfigEntity getConfig() {
        return config;
    }

    /**
     * A malformed config is ignored and the previous one kept.
     */
    public static void updateConfig(String json) {
        try {
            CDNConfigEntity entity = new Gson().fromJson(json, CDNConfigEntity.class);
            if (entity != null) {
                config = entity;
            }
        } catch (RuntimeException ignored) {
            // keep the previous config
        }
    }
}
