/*
 * Registers two remotely configured keys, a sample rate and a map of per-API timeouts, in
 * MRNFeatureConfigManager under HORN_KEY when INSTANCE is built, and reads them back.
 */
package com.meituan.android.mrn.config.horn;

import com.meituan.android.mrn.config.MRNFeatureConfigManager;
import com.meituan.android.mrn.utils.config.ConfigManager;
import com.meituan.android.mrn.utils.config.ConfigOptions;

import java.lang.reflect.Type;

/**
 * Settings of the request common params (Horn key "mrn_request_common_param_android").
 */
public class MRNRequestCommonParamConfig {
    private static final String HORN_KEY = "mrn_request_common_param_android";

    public static final MRNRequestCommonParamConfig INSTANCE = new MRNRequestCommonParamConfig();

    private MRNRequestCommonParamConfig() {
        registerKey("sample_rate", int.class, 100, "采样率(万分比)");
        registerKey("msi_timeout", new com.google.gson.reflect.TypeToken<java.util.Map<String, Long>>() {}.getType(), java.util.Collections.emptyMap(), "MSI API 超时(ms)");
    }

    private void registerKey(String key, Type type, Object defaultValue, String desc) {
        ConfigOptions options = ConfigManager.getDefaultOptions();
        options.validWhenRelaunch = false;
        MRNFeatureConfigManager.registerKey(key, type, defaultValue, HORN_KEY, desc, options);
    }

    public int getSampleRate() {
        return (Integer) MRNFeatureConfigManager.INSTANCE.getValue("sample_rate");
    }

    /**
     * Takes the timeout for one API name from the map; a null name, a missing map or an unlisted
     * name all give 500. Example: {open: 1200} gives 1200 for open and 500 for close.
     */
    public long getMsiTimeOutFromHorn(String apiName) {
        java.util.Map<String, Long> timeouts = MRNFeatureConfigManager.INSTANCE.getValue("msi_timeout");
        Long timeout = timeouts == null || apiName == null ? null : timeouts.get(apiName);
        return timeout != null ? timeout : 500L;
    }
}
