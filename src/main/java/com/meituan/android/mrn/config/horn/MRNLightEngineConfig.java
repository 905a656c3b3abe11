/*
 * Chooses the JavaScript engine for each bundle from remotely configured switches. The constructor
 * registers three keys under one config group in MRNFeatureConfigManager, and the accessors read
 * their current values back. getEngineTypeFromStrategy combines the QuickJS list with the
 * fall-back list, so a bundle runs on QuickJS only when it is in the first list and absent from
 * the second. Every other case gives V8, including empty lists and a null name.
 */
package com.meituan.android.mrn.config.horn;

import com.meituan.android.mrn.config.MRNFeatureConfigManager;
import com.meituan.android.mrn.utils.config.ConfigManager;
import com.meituan.android.mrn.utils.config.ConfigOptions;
import com.meituan.android.mrn.engine.MRNInstance;

import java.lang.reflect.Type;

/**
 * Switches of the QuickJS light engine (Horn key "mrn_light_engine_config_android").
 */
public class MRNLightEngineConfig {
    private static final String HORN_KEY = "mrn_light_engine_config_android";

    /**
     * Created during class initialisation, so the keys are registered before any caller can reach
     * an accessor through getInstance().
     */
    private static final MRNLightEngineConfig sInstance = new MRNLightEngineConfig();

    public static MRNLightEngineConfig getInstance() {
        return sInstance;
    }

    private MRNLightEngineConfig() {
        registerKey("enable_qjs_base_check", boolean.class, false, "检查 QuickJS 基础包");
        registerKey("quick_engine_bundles", new com.google.gson.reflect.TypeToken<java.util.List<String>>() {}.getType(), java.util.Collections.emptyList(), "使用 QuickJS 的 bundle");
        registerKey("fall_back_bundles", new com.google.gson.reflect.TypeToken<java.util.List<String>>() {}.getType(), java.util.Collections.emptyList(), "回退 V8 的 bundle");
    }

    /**
     * Each key gets the default ConfigOptions with validWhenRelaunch turned off and is grouped
     * under HORN_KEY.
     */
    private void registerKey(String key, Type type, Object defaultValue, String desc) {
        ConfigOptions options = ConfigManager.getDefaultOptions();
        options.validWhenRelaunch = false;
        MRNFeatureConfigManager.registerKey(key, type, defaultValue, HORN_KEY, desc, options);
    }

    public boolean enableQjsBaseCheck() {
        return (Boolean) MRNFeatureConfigManager.INSTANCE.getValue("enable_qjs_base_check");
    }

    public java.util.List<String> getQuickEngineTypeList() {
        return MRNFeatureConfigManager.INSTANCE.getValue("quick_engine_bundles");
    }

    public boolean fallBackBundles(String bundleName) {
        java.util.List<String> list = MRNFeatureConfigManager.INSTANCE.getValue("fall_back_bundles");
        return list != null && bundleName != null && list.contains(bundleName);
    }

    /** QuickJS for the bundles the switch lists (and not in the fall-back list), else V8. */
    public MRNInstance.EngineType getEngineTypeFromStrategy(String bundleName) {
        java.util.List<String> list = getQuickEngineTypeList();
        // Example: quick list [a, b] and fall-back list [b] give QUICKJS for a, and V8 for b, for
        // c and for a null name.
        boolean quick = list != null && bundleName != null && list.contains(bundleName) && !fallBackBundles(bundleName);
        return quick ? MRNInstance.EngineType.QUICKJS : MRNInstance.EngineType.V8;
    }
}
