/*
 * Registers two feature timings and one switch under the Horn key in HORN_KEY when INSTANCE is
 * created. Each getter reads its key back through MRNFeatureConfigManager and unboxes it to the
 * registered type.
 */
package com.meituan.android.mrn.config.horn;

import com.meituan.android.mrn.config.MRNFeatureConfigManager;
import com.meituan.android.mrn.utils.config.ConfigManager;
import com.meituan.android.mrn.utils.config.ConfigOptions;

import java.lang.reflect.Type;

/**
 * Feature timings (Horn key "mrn_feature_config_android").
 */
public class MRNFeatureHornConfig {
    private static final String HORN_KEY = "mrn_feature_config_android";

    public static final MRNFeatureHornConfig INSTANCE = new MRNFeatureHornConfig();

    private MRNFeatureHornConfig() {
        // The int keys default to 0 and the boolean key to false; each default's boxed type must
        // match the cast in its getter, Integer or Boolean.
        registerKey("create_prepare_bridge_delay", int.class, 0, "预创建引擎延迟(ms)");
        registerKey("eva_update_time_interval", int.class, 0, "更新间隔(s)");
        registerKey("enable_v8_gc_when_page_exit", boolean.class, false, "页面退出时 V8 GC");
    }

    private void registerKey(String key, Type type, Object defaultValue, String desc) {
        ConfigOptions options = ConfigManager.getDefaultOptions();
        // Options are set per key before registering, so every key here is registered with
        // validWhenRelaunch set to false.
        options.validWhenRelaunch = false;
        MRNFeatureConfigManager.registerKey(key, type, defaultValue, HORN_KEY, desc, options);
    }

    public int getCreatePrepareBridgeDelay() {
        return (Integer) MRNFeatureConfigManager.INSTANCE.getValue("create_prepare_bridge_delay");
    }

    public int getEvaUpdateTimeInterval() {
        return (Integer) MRNFeatureConfigManager.INSTANCE.getValue("eva_update_time_interval");
    }

    public boolean isEnableV8GCWhenPageExit() {
        return (Boolean) MRNFeatureConfigManager.INSTANCE.getValue("enable_v8_gc_when_page_exit");
    }
}
