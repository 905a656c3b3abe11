/*
 * Exposes one remotely configured boolean, enable_mt_preload, which defaults to true. It is
 * registered in MRNFeatureConfigManager under HORN_KEY when INSTANCE is built during class
 * initialisation, and enableMtPreload reads it back.
 */
package com.meituan.android.mrn.config.horn;

import com.meituan.android.mrn.config.MRNFeatureConfigManager;
import com.meituan.android.mrn.utils.config.ConfigManager;
import com.meituan.android.mrn.utils.config.ConfigOptions;

import java.lang.reflect.Type;

/**
 * Switches of the app-wide bundle pre-download (Horn key "mrn_preDownload_config_android").
 */
public class MRNPreDownloadHornConfig {
    private static final String HORN_KEY = "mrn_preDownload_config_android";

    public static final MRNPreDownloadHornConfig INSTANCE = new MRNPreDownloadHornConfig();

    private MRNPreDownloadHornConfig() {
        registerKey("enable_mt_preload", boolean.class, true, "开启统一预下载");
    }

    private void registerKey(String key, Type type, Object defaultValue, String desc) {
        ConfigOptions options = ConfigManager.getDefaultOptions();
        options.validWhenRelaunch = false;
        MRNFeatureConfigManager.registerKey(key, type, defaultValue, HORN_KEY, desc, options);
    }

    /**
     * The stored value is unboxed, so the registered key must stay a boolean with a non-null
     * value.
     */
    public boolean enableMtPreload() {
        return (Boolean) MRNFeatureConfigManager.INSTANCE.getValue("enable_mt_preload");
    }
}
