/*
 * Holds preload switches parsed from the Horn value under "msc_preload_config" and exposes them as
 * static getters. The lazily built singleton reads the value once on construction. If Horn is
 * already initialised, it also registers a listener that re-reads the value on each update. A
 * missing, empty or unparseable value falls back to a fresh Config with its field defaults. Every
 * static getter goes through get().config, so the first such call builds the singleton, and each
 * reload swaps the whole Config in one volatile write.
 */
package com.meituan.msc.modules.preload;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.android.common.horn.Horn;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.Collections;
import java.util.List;

/**
 * 预加载相关开关，读自 Horn 配置 "msc_preload_config"（JSON，字段同 {@link Config}）；
 * Horn 已初始化时建立即登记，拉到的配置与其后的变化都重新读入。
 */
public class MSCHornPreloadConfig {
    public static final String HORN_KEY = "msc_preload_config";

    /**
     * Volatile so the double-checked locking in get() never hands out a half-built instance.
     */
    private static volatile MSCHornPreloadConfig sInstance;

    private volatile Config config;

    /**
     * Gson keeps these initialiser values for fields absent from the JSON, so defaults such as
     * preloadAppLimitCount 3 or enablePreloadWebView true survive a partial config.
     */
    public static class Config {
        /** 同时预加载的业务小程序上限 */
        public int preloadAppLimitCount = 3;
        /**
         * An explicit JSON null sets a list to null, which is why every contains check below tests
         * for null first.
         */
        public List<String> excludedApps = Collections.emptyList();
        public boolean enableCheckPackageInvalid = true;
        public boolean enableLaunchPausePreloadPlan1;
        public boolean enableLaunchPausePreloadPlan2;
        public boolean enablePackageCacheNative = true;
        public boolean enablePrecreateWebViewAndInject;
        public boolean enablePreloadWebView = true;
        public boolean enableSegmentPreloadReport;
        public List<String> startPageAdvanceDomains = Collections.emptyList();
        public boolean enableWebViewInjectBase = true;
        public boolean enableWebViewPreloadBase = true;
        public List<String> packageCacheApps = Collections.emptyList();
        public boolean packageCacheForceEnabled;
        public boolean preParseCssDisabled;
        public boolean skipPreParseCss;
        /** 小程序的启动优先级，数值越小越先预加载 */
        public java.util.Map<String, Integer> appStartPriority = Collections.emptyMap();
    }

    public static MSCHornPreloadConfig get() {
        if (sInstance == null) {
            synchronized (MSCHornPreloadConfig.class) {
                if (sInstance == null) {
                    sInstance = new MSCHornPreloadConfig();
                }
            }
        }
        return sInstance;
    }

    MSCHornPreloadConfig() {
        reload();
        // Without Horn initialised no listener is registered, and this instance keeps the value
        // read above until reload() is called again.
        if (Horn.isInit()) {
            // The listener's arguments are ignored; reload re-reads the stored value itself.
            Horn.register(HORN_KEY, (enable, result) -> reload());
        }
    }

    public final void reload() {
        Config parsed = null;
        String raw = Horn.accessCache(HORN_KEY);
        if (!TextUtils.isEmpty(raw)) {
            try {
                parsed = new Gson().fromJson(raw, Config.class);
            } catch (RuntimeException e) {
                MSCLogger.error("MSCHornPreloadConfig", "parse horn config failed", e);
            }
        }
        // The new Config is fully built before this single assignment, so readers see either the
        // old object or the complete new one.
        config = parsed != null ? parsed : new Config();
    }

    public final Config getConfig() {
        return config;
    }

    public final boolean isExcludedApp(String appId) {
        return config.excludedApps != null && config.excludedApps.contains(appId);
    }

    /**
     * Calls get(), so any static getter may be the one that builds the singleton and registers the
     * Horn listener.
     */
    private static Config cfg() {
        return get().config;
    }

    public static boolean enableCheckPackageInvalid() {
        return cfg().enableCheckPackageInvalid;
    }

    public static boolean enableLaunchPausePreloadPlan1() {
        return cfg().enableLaunchPausePreloadPlan1;
    }

    public static boolean enableLaunchPausePreloadPlan2() {
        return cfg().enableLaunchPausePreloadPlan2;
    }

    public static boolean enablePackageCacheNative() {
        return cfg().enablePackageCacheNative;
    }

    public static boolean enablePrecreateWebViewAndInject() {
        return cfg().enablePrecreateWebViewAndInject;
    }

    public static boolean enablePreloadWebView() {
        return cfg().enablePreloadWebView;
    }

    public static boolean enableSegmentPreloadReport() {
        return cfg().enableSegmentPreloadReport;
    }

    public static boolean enableStartPageAdvanceWhenBasePreload(String pageDomain) {
        // Exact string match of the domain against the list; a null list or a missing domain gives
        // false.
        return cfg().startPageAdvanceDomains != null && cfg().startPageAdvanceDomains.contains(pageDomain);
    }

    public static boolean enableWebViewInjectBase() {
        return cfg().enableWebViewInjectBase;
    }

    public static boolean enableWebViewPreloadBase() {
        return cfg().enableWebViewPreloadBase;
    }

    public static boolean isPackageCacheEnabledFor(String pageId) {
        // pageId is matched exactly against the packageCacheApps entries; a null list gives false.
        return cfg().packageCacheApps != null && cfg().packageCacheApps.contains(pageId);
    }

    public static boolean isPackageCacheForceEnabled() {
        return cfg().packageCacheForceEnabled;
    }

    public static boolean isPreParseCssDisabled() {
        return cfg().preParseCssDisabled;
    }

    public static boolean shouldSkipPreParseCss() {
        return cfg().skipPreParseCss;
    }
}
