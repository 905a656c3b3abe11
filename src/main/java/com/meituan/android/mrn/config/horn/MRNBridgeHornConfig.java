/*
 * Registers five bridge-report settings under the Horn key in HORN_KEY when INSTANCE is created,
 * and exposes typed getters that read them through MRNFeatureConfigManager. Most getters cast and
 * unbox the stored value, while the per-API sample rates come back as a map from API type to rate.
 */
package com.meituan.android.mrn.config.horn;

import com.meituan.android.mrn.config.MRNFeatureConfigManager;
import com.meituan.android.mrn.utils.config.ConfigManager;
import com.meituan.android.mrn.utils.config.ConfigOptions;

import java.lang.reflect.Type;

/**
 * Switches of bridge call reports (Horn key "mrn_bridge_config_android").
 */
public class MRNBridgeHornConfig {
    private static final String HORN_KEY = "mrn_bridge_config_android";

    public static final MRNBridgeHornConfig INSTANCE = new MRNBridgeHornConfig();

    private MRNBridgeHornConfig() {
        registerKey("enable_event_and_storage_report", boolean.class, false, "事件与存储上报");
        registerKey("event_and_storage_sample_rate", int.class, 0, "事件与存储上报采样率(万分比)");
        registerKey("event_store_size", int.class, 100, "事件缓存大小");
        registerKey("enable_native_report", boolean.class, false, "原生 API 上报");
        // A TypeToken keeps the full Map<String, Integer> type, so Gson can build a map of
        // integers from the Horn JSON object instead of a raw map.
        registerKey("native_api_report_sample_rate", new com.google.gson.reflect.TypeToken<java.util.Map<String, Integer>>() {}.getType(), java.util.Collections.emptyMap(), "原生 API 上报采样率(万分比)");
    }

    private void registerKey(String key, Type type, Object defaultValue, String desc) {
        ConfigOptions options = ConfigManager.getDefaultOptions();
        options.validWhenRelaunch = false;
        MRNFeatureConfigManager.registerKey(key, type, defaultValue, HORN_KEY, desc, options);
    }

    public boolean enableEventAndStorageReport() {
        return (Boolean) MRNFeatureConfigManager.INSTANCE.getValue("enable_event_and_storage_report");
    }

    public int getEventAndStorageSampleRate() {
        return (Integer) MRNFeatureConfigManager.INSTANCE.getValue("event_and_storage_sample_rate");
    }

    public int getEventStoreSize() {
        return (Integer) MRNFeatureConfigManager.INSTANCE.getValue("event_store_size");
    }

    public boolean enableNativeReport() {
        return (Boolean) MRNFeatureConfigManager.INSTANCE.getValue("enable_native_report");
    }

    public int getNativeApiReportSampleRate(String apiType) {
        java.util.Map<String, Integer> rates = MRNFeatureConfigManager.INSTANCE.getValue("native_api_report_sample_rate");
        // A missing map, a null apiType, or an API type absent from the map all give 0; for
        // example, a map holding only a with 50 returns 0 for b.
        Integer rate = rates == null || apiType == null ? null : rates.get(apiType);
        return rate != null ? rate : 0;
    }
}
