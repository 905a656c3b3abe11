/*
 * Registers two init-props timeouts, in milliseconds, under the Horn key in HORN_KEY when INSTANCE
 * is created, and reads each one back through MRNFeatureConfigManager.
 */
package com.meituan.android.mrn.config.horn;

import com.meituan.android.mrn.config.MRNFeatureConfigManager;
import com.meituan.android.mrn.utils.config.ConfigManager;
import com.meituan.android.mrn.utils.config.ConfigOptions;

import java.lang.reflect.Type;

/**
 * Timeouts of the page init props (Horn key "mrn_init_props_config_android").
 */
public class MRNInitPropsHornConfig {
    private static final String HORN_KEY = "mrn_init_props_config_android";

    public static final MRNInitPropsHornConfig INSTANCE = new MRNInitPropsHornConfig();

    private MRNInitPropsHornConfig() {
        // The defaults are 500 for the MSI API and 1000 for parameter parsing. Both are boxed as
        // Integer, which the casts in getMSIAPITimeout and getParamParseTimeout rely on.
        registerKey("msi_api_timeout", int.class, 500, "MSI API 超时(ms)");
        registerKey("param_parse_timeout", int.class, 1000, "参数解析超时(ms)");
    }

    private void registerKey(String key, Type type, Object defaultValue, String desc) {
        ConfigOptions options = ConfigManager.getDefaultOptions();
        options.validWhenRelaunch = false;
        MRNFeatureConfigManager.registerKey(key, type, defaultValue, HORN_KEY, desc, options);
    }

    public int getMSIAPITimeout() {
        return (Integer) MRNFeatureConfigManager.INSTANCE.getValue("msi_api_timeout");
    }

    public int getParamParseTimeout() {
        return (Integer) MRNFeatureConfigManager.INSTANCE.getValue("param_parse_timeout");
    }
}
