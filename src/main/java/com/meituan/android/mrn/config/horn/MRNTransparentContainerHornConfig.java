/*
 * Exposes a single remotely configured switch, enable_touch_through, which is true until
 * configured otherwise. It is registered in MRNFeatureConfigManager under HORN_KEY when INSTANCE
 * is built, and enableTouchThrough reads it back.
 */
package com.meituan.android.mrn.config.horn;

import com.meituan.android.mrn.config.MRNFeatureConfigManager;
import com.meituan.android.mrn.utils.config.ConfigManager;
import com.meituan.android.mrn.utils.config.ConfigOptions;

import java.lang.reflect.Type;

/**
 * Switches of transparent MRN containers (Horn key "mrn_transparent_container_android").
 */
public class MRNTransparentContainerHornConfig {
    private static final String HORN_KEY = "mrn_transparent_container_android";

    public static final MRNTransparentContainerHornConfig INSTANCE = new MRNTransparentContainerHornConfig();

    private MRNTransparentContainerHornConfig() {
        registerKey("enable_touch_through", boolean.class, true, "透明容器触摸穿透");
    }

    /**
     * validWhenRelaunch is turned off on the default options for this key.
     */
    private void registerKey(String key, Type type, Object defaultValue, String desc) {
        ConfigOptions options = ConfigManager.getDefaultOptions();
        options.validWhenRelaunch = false;
        MRNFeatureConfigManager.registerKey(key, type, defaultValue, HORN_KEY, desc, options);
    }

    /**
     * Unboxes the stored value, so the key must stay a non-null boolean.
     */
    public boolean enableTouchThrough() {
        return (Boolean) MRNFeatureConfigManager.INSTANCE.getValue("enable_touch_through");
    }
}
