/*
 * Singleton that reads the cached Horn value once at construction and parses it with Gson into a
 * list of "module.method" names. An empty or malformed value leaves the default empty list.
 * isTraceEnabled checks a name by exact string match, so Horn updates after the first getInstance
 * call are not seen.
 */
package com.meituan.msc.modules.page.render;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.android.common.horn.Horn;

import java.util.Collections;
import java.util.List;

/**
 * 页面调用的耗时追踪开关，读自 Horn "msc_perf_config"：列出的 "模块.方法" 开启追踪
 */
public final class MSCHornPerfConfig {
    public static final String HORN_KEY = "msc_perf_config";
    /**
     * volatile is required for the double-checked locking in getInstance to publish a fully built
     * instance.
     */
    private static volatile MSCHornPerfConfig sInstance;

    private final Config config;

    static class Config {
        /**
         * Gson keeps this default when the key is absent, but an explicit JSON null sets the field
         * to null.
         */
        List<String> traceMethods = Collections.emptyList();
    }

    public static MSCHornPerfConfig getInstance() {
        if (sInstance == null) {
            synchronized (MSCHornPerfConfig.class) {
                if (sInstance == null) {
                    sInstance = new MSCHornPerfConfig();
                }
            }
        }
        return sInstance;
    }

    MSCHornPerfConfig() {
        Config parsed = null;
        String raw = Horn.accessCache(HORN_KEY);
        if (!TextUtils.isEmpty(raw)) {
            try {
                parsed = new Gson().fromJson(raw, Config.class);
            } catch (RuntimeException ignored) {
                parsed = null;
            }
        }
        config = parsed != null ? parsed : new Config();
    }

    public boolean isTraceEnabled(String module, String method) {
        // Module "ui" with method "toast" matches only the entry "ui.toast"; a null list disables
        // every trace.
        return config.traceMethods != null && config.traceMethods.contains(module + "." + method);
    }
}
