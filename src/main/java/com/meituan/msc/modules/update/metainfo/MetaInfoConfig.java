/*
 * Reads expiry settings once from the cached Horn value when the singleton is first built, parses
 * them with Gson, and falls back to defaults when the value is missing or malformed.
 * getVersionExpireSeconds prefers a per-app value and otherwise returns the global one.
 */
package com.meituan.msc.modules.update.metainfo;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.android.common.horn.Horn;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.Collections;
import java.util.Map;

/**
 * 元信息相关配置，读自 Horn 配置 "msc_meta_info_config"：
 * 已用版本的保留时长（秒），可按 appId 单独配置。
 */
public class MetaInfoConfig {
    public static final String HORN_KEY = "msc_meta_info_config";
    /** 默认保留 7 天 */
    public static final long DEFAULT_VERSION_EXPIRE_SECONDS = 7 * 24 * 3600L;

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile MetaInfoConfig sInstance;

    private final Config config;

    /**
     * Field names serve as the JSON keys. Gson can use the no-arg constructor, so keys absent from
     * the JSON keep these defaults.
     */
    static class Config {
        long versionExpireSeconds = DEFAULT_VERSION_EXPIRE_SECONDS;
        Map<String, Long> appVersionExpireSeconds = Collections.emptyMap();
    }

    public static MetaInfoConfig getInstance() {
        if (sInstance == null) {
            synchronized (MetaInfoConfig.class) {
                if (sInstance == null) {
                    sInstance = new MetaInfoConfig();
                }
            }
        }
        return sInstance;
    }

    MetaInfoConfig() {
        Config parsed = null;
        // Only the cached value is read, so a change that arrives later is not seen by the
        // existing singleton.
        String raw = Horn.accessCache(HORN_KEY);
        if (!TextUtils.isEmpty(raw)) {
            try {
                parsed = new Gson().fromJson(raw, Config.class);
            } catch (RuntimeException e) {
                MSCLogger.error("MetaInfoConfig", "parse horn config failed", e);
            }
        }
        config = parsed != null ? parsed : new Config();
    }

    public long getVersionExpireSeconds(String appId) {
        // Explicit null in the JSON can leave the map null, hence the check.
        Map<String, Long> perApp = config.appVersionExpireSeconds;
        Long seconds = perApp != null ? perApp.get(appId) : null;
        // Example: {"versionExpireSeconds":3600,"appVersionExpireSeconds":{"a":60}} yields 60 for
        // "a" and 3600 for any other appId. With no config at all, the result is 604800.
        return seconds != null ? seconds : config.versionExpireSeconds;
    }
}
