/*
 * Registers a single remote switch, should_pre_download_block (default true), under its own config
 * group when the singleton is created, and exposes it through shouldPreDownloadBlock. Unlike the
 * bundle-manage config, its options never clear the key suffix; only validWhenRelaunch is turned
 * off.
 */
package com.meituan.android.mrn.config.horn;

import com.meituan.android.mrn.config.MRNFeatureConfigManager;
import com.meituan.android.mrn.utils.config.ConfigManager;
import com.meituan.android.mrn.utils.config.ConfigOptions;

import java.lang.reflect.Type;

public class MRNBundlePreDownloadHornConfig {


    public static MRNBundlePreDownloadHornConfig INSTANCE = new MRNBundlePreDownloadHornConfig();

    private static final String HORN_KEY = "mrn_pre_download_config_android";
    private static final String KEY_SHOULD_PRE_DOWNLOAD_BLOCK = "should_pre_download_block";

    private MRNBundlePreDownloadHornConfig() {
        registerKey(KEY_SHOULD_PRE_DOWNLOAD_BLOCK, boolean.class, true, "是否开启拦截预下载");
    }

    private ConfigOptions getOptions() {
        ConfigOptions options = ConfigManager.getDefaultOptions();
        options.validWhenRelaunch = false;
        return options;
    }

    /**
     * Calls getOptions for each registration, so each key gets a freshly built options object.
     */
    private void registerKey(String key, Type type, Object defaultValue, String desc) {
        MRNFeatureConfigManager.registerKey(key, type, defaultValue, HORN_KEY, desc, getOptions());

    }

    public boolean shouldPreDownloadBlock() {
        return (Boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_SHOULD_PRE_DOWNLOAD_BLOCK);
    }
}
