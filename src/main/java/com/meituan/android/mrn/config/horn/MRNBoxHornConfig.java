/*
 * Registers the page show-animation duration under the Horn key in HORN_KEY when INSTANCE is
 * created, and reads it back through MRNFeatureConfigManager.
 */
package com.meituan.android.mrn.config.horn;

import com.meituan.android.mrn.config.MRNFeatureConfigManager;
import com.meituan.android.mrn.utils.config.ConfigManager;
import com.meituan.android.mrn.utils.config.ConfigOptions;

import java.lang.reflect.Type;

/**
 * Page show animation (Horn key "mrn_box_config_android").
 */
public class MRNBoxHornConfig {
    private static final String HORN_KEY = "mrn_box_config_android";

    public static final MRNBoxHornConfig INSTANCE = new MRNBoxHornConfig();

    private MRNBoxHornConfig() {
        // The default is written as 200L so that it boxes to a Long, matching the Long cast in
        // getAnimateDurationTime.
        registerKey("animate_duration_time", long.class, 200L, "根视图显示动画时长(ms)");
    }

    private void registerKey(String key, Type type, Object defaultValue, String desc) {
        ConfigOptions options = ConfigManager.getDefaultOptions();
        options.validWhenRelaunch = false;
        MRNFeatureConfigManager.registerKey(key, type, defaultValue, HORN_KEY, desc, options);
    }

    public long getAnimateDurationTime() {
        return (Long) MRNFeatureConfigManager.INSTANCE.getValue("animate_duration_time");
    }
}
