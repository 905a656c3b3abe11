/*
 * Maps old component names to replacement names, gated by a master switch. The private constructor
 * registers two keys with MRNFeatureConfigManager under HORN_KEY: a boolean switch that defaults
 * to true, and a String-to-String map with two default renames. newComponentNameRenameFrom checks
 * the switch first, then looks the name up in the current map value. sInstance is built at class
 * initialization and can be swapped through setInstance.
 */
package com.meituan.android.mrn.config;

import com.facebook.react.common.MapBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class MRNStandardConfig {

    public static final String KEY_COMPONENT_RENAME_MAP = "MRNStandard.componentRenameMap";
    public static final String KEY_COMPONENT_RENAME_ENABLE = "MRNStandard.componentRenameEnable";

    private static final String HORN_KEY = "mrn_standard_config_android";

    private static MRNStandardConfig sInstance =
            new MRNStandardConfig();

    private MRNStandardConfig() {
        registerKey(KEY_COMPONENT_RENAME_ENABLE,
                boolean.class, true, "MRN组件重命名总开关");

        // MapBuilder.of takes alternating key/value pairs, so the defaults rename
        // "RCTBottomSheetView" to "MRNBottomSheetView" and "MRNLottieAnimationView" to
        // "LottieAnimationView".
        Map<String, String> defaultMap = MapBuilder.of("RCTBottomSheetView", "MRNBottomSheetView",
                "MRNLottieAnimationView", "LottieAnimationView");

        registerKey(KEY_COMPONENT_RENAME_MAP,
                new TypeToken<Map<String, String>>() {
                }.getType(),
                defaultMap,
                "MRN组件重命名配置（原组件名:新组件名）");
    }

    /**
     * The cast unboxes the value registered as boolean.class, whose default is true.
     */
    public boolean isComponentRenameEnable() {
        return (boolean) MRNFeatureConfigManager.INSTANCE.
                getValue(KEY_COMPONENT_RENAME_ENABLE);
    }

    /**
     * Returns null when the switch is off, when the map value is null, or when the name has no
     * entry. With the defaults, "RCTBottomSheetView" gives "MRNBottomSheetView" and "View" gives
     * null.
     */
    public String newComponentNameRenameFrom(String oldComponentName) {
        if (!isComponentRenameEnable()) {
            return null;
        }

        Map<String, String> componentRenameMap = (Map<String, String>) MRNFeatureConfigManager.INSTANCE.
                getValue(KEY_COMPONENT_RENAME_MAP);

        return componentRenameMap != null ? componentRenameMap.get(oldComponentName) : null;
    }

    public static MRNStandardConfig getInstance() {
        return sInstance;
    }

    /**
     * Only replaces the object getInstance returns. It does not repeat the key registration done
     * by the constructor.
     */
    public static void setInstance(MRNStandardConfig sInstance) {
        MRNStandardConfig.sInstance = sInstance;
    }

    private void registerKey(String key, Type type, Object defaultValue, String description) {
        MRNFeatureConfigManager.registerKey(key,
                type, defaultValue, HORN_KEY, description);
    }
}
