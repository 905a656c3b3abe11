/*
 * Holds three boolean image switches read from the Horn key in HORN_KEY. The private constructor
 * registers each key with MRNFeatureConfigManager once, when the eager singleton is created. Each
 * getter reads the current value back through MRNFeatureConfigManager.INSTANCE.
 */
package com.meituan.android.mrn.config;

import com.meituan.android.mrn.utils.config.ConfigManager;
import com.meituan.android.mrn.utils.config.ConfigOptions;

import java.lang.reflect.Type;

/**
 * Image switches of MRN pages (Horn key "mrn_image_config_android").
 */
public class ImageConfig {
    private static final String HORN_KEY = "mrn_image_config_android";
    private static final String KEY_ENABLE_SHRINK = "image.enable_shrink";
    private static final String KEY_VENUS_QUALITY = "image.enable_set_venus_image_quality";
    private static final String KEY_DESTROY_DOM_TREE = "image.should_destroy_dom_tree_original";
    /**
     * Eager creation runs the constructor's registrations when the class initialises, before
     * getInstance can hand out an instance whose getters read the keys.
     */
    private static final ImageConfig INSTANCE = new ImageConfig();

    private ImageConfig() {
        registerKey(KEY_ENABLE_SHRINK, boolean.class, false, "图片按视图尺寸缩小");
        registerKey(KEY_VENUS_QUALITY, boolean.class, false, "设置 Venus 图片质量");
        registerKey(KEY_DESTROY_DOM_TREE, boolean.class, false, "销毁原始 DOM 树");
    }

    public static ImageConfig getInstance() {
        return INSTANCE;
    }

    private void registerKey(String key, Type type, Object defaultValue, String description) {
        ConfigOptions options = ConfigManager.getDefaultOptions();
        options.validWhenRelaunch = false;
        MRNFeatureConfigManager.registerKey(key, type, defaultValue, HORN_KEY, description, options);
    }

    public boolean enableShrink() {
        // Unboxes to boolean, relying on the key having been registered as boolean.class with a
        // Boolean default.
        return (Boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_ENABLE_SHRINK);
    }

    public boolean isEnableSetVenusImageQuality() {
        return (Boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_VENUS_QUALITY);
    }

    public boolean shouldDestroyDomeTreeOriginal() {
        return (Boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_DESTROY_DOM_TREE);
    }
}
