/*
 * Registers one reporting switch under the Horn key in HORN_KEY and reads it back through
 * MRNFeatureConfigManager.
 */
package com.meituan.android.mrn.config.horn;

import com.meituan.android.mrn.config.MRNFeatureConfigManager;
import com.meituan.android.mrn.utils.config.ConfigManager;
import com.meituan.android.mrn.utils.config.ConfigOptions;

import java.lang.reflect.Type;

/**
 * Switches of index reports (Horn key "mrn_index_report_config_android").
 */
public class MRNIndexReportConfig {
    private static final String HORN_KEY = "mrn_index_report_config_android";

    /**
     * Created eagerly with the class, so the key is registered before getInstance returns and
     * mrnLXReportEnable can read it.
     */
    private static final MRNIndexReportConfig sInstance = new MRNIndexReportConfig();

    public static MRNIndexReportConfig getInstance() {
        return sInstance;
    }

    private MRNIndexReportConfig() {
        registerKey("mrn_lx_report_enable", boolean.class, false, "灵犀上报");
    }

    private void registerKey(String key, Type type, Object defaultValue, String desc) {
        ConfigOptions options = ConfigManager.getDefaultOptions();
        options.validWhenRelaunch = false;
        MRNFeatureConfigManager.registerKey(key, type, defaultValue, HORN_KEY, desc, options);
    }

    public boolean mrnLXReportEnable() {
        // The value is cast to Boolean and unboxed, matching the boolean.class type and the false
        // default registered in the constructor.
        return (Boolean) MRNFeatureConfigManager.INSTANCE.getValue("mrn_lx_report_enable");
    }
}
