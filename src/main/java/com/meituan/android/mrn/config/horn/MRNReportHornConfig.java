/*
 * Holds report switches, the network report capacity and sample rates as keys registered in
 * MRNFeatureConfigManager under HORN_KEY when INSTANCE is built; each accessor reads one back. A
 * sample rate comes from the per-URL map first, and the single network_sample_rate is the
 * fall-back.
 */
package com.meituan.android.mrn.config.horn;

import com.meituan.android.mrn.config.MRNFeatureConfigManager;
import com.meituan.android.mrn.utils.config.ConfigManager;
import com.meituan.android.mrn.utils.config.ConfigOptions;

import java.lang.reflect.Type;

/**
 * Switches and sample rates of MRN reports (Horn key "mrn_report_config_android").
 */
public class MRNReportHornConfig {
    private static final String HORN_KEY = "mrn_report_config_android";

    public static final MRNReportHornConfig INSTANCE = new MRNReportHornConfig();

    private MRNReportHornConfig() {
        registerKey("enable_collect_msi_api_data", boolean.class, false, "采集 MSI API 数据");
        registerKey("enable_network_report", boolean.class, true, "网络上报");
        registerKey("enable_network_babel", boolean.class, false, "网络上报走 Babel");
        registerKey("enable_phased_duration_calculate", boolean.class, true, "分阶段耗时计算");
        registerKey("network_report_capacity", int.class, 100, "网络上报缓存容量");
        registerKey("network_sample_rate", int.class, 10000, "网络上报采样率(万分比)");
        registerKey("network_sample_rate_by_url", new com.google.gson.reflect.TypeToken<java.util.Map<String, Double>>() {}.getType(), java.util.Collections.emptyMap(), "按 URL 的网络上报采样率");
    }

    /**
     * Turns off validWhenRelaunch on the default ConfigOptions for every key of this group.
     */
    private void registerKey(String key, Type type, Object defaultValue, String desc) {
        ConfigOptions options = ConfigManager.getDefaultOptions();
        options.validWhenRelaunch = false;
        MRNFeatureConfigManager.registerKey(key, type, defaultValue, HORN_KEY, desc, options);
    }

    public boolean enableCollectMSIAPIData() {
        return (Boolean) MRNFeatureConfigManager.INSTANCE.getValue("enable_collect_msi_api_data");
    }

    public boolean enableNetWorkReport() {
        return (Boolean) MRNFeatureConfigManager.INSTANCE.getValue("enable_network_report");
    }

    public boolean enableNetworkBabel() {
        return (Boolean) MRNFeatureConfigManager.INSTANCE.getValue("enable_network_babel");
    }

    public boolean enablePhasedDurationCalculate() {
        return (Boolean) MRNFeatureConfigManager.INSTANCE.getValue("enable_phased_duration_calculate");
    }

    /**
     * The int accessors unbox the stored value, so these keys must keep their int type; a value of
     * another boxed type would fail the cast.
     */
    public int netWorkReportCapacity() {
        return (Integer) MRNFeatureConfigManager.INSTANCE.getValue("network_report_capacity");
    }

    public int netWorkSampleRate() {
        return (Integer) MRNFeatureConfigManager.INSTANCE.getValue("network_sample_rate");
    }

    /**
     * Looks the URL up as an exact map key, with no prefix matching. Example: the map {u1: 2500.0}
     * gives 2500.0 for u1, while u2 or a null URL falls back to netWorkSampleRate(), which is
     * 10000 by default and is returned as 10000.0.
     */
    public double getNetworkSampleRateByUrlFromHorn(String url) {
        java.util.Map<String, Double> rates = MRNFeatureConfigManager.INSTANCE.getValue("network_sample_rate_by_url");
        Double rate = rates == null || url == null ? null : rates.get(url);
        return rate != null ? rate : netWorkSampleRate();
    }
}
