/*
 * Supplies the switches and name lists that decide how the standard container opens pages. Twelve
 * keys are registered in MRNFeatureConfigManager under HORN_KEY when INSTANCE is built, and each
 * accessor reads one back. Boolean accessors unbox the stored value. List accessors test exact,
 * case-sensitive membership of a page, URI or bundle name, and answer false when the name or the
 * list is null. With nothing configured, enable_switch, enable_parse_loading_params,
 * enable_custom_screen_orientation and enable_custom_bg_color are true, the other switches are
 * false, and every list is empty.
 */
package com.meituan.android.mrn.config.horn;

import com.meituan.android.mrn.config.MRNFeatureConfigManager;
import com.meituan.android.mrn.utils.config.ConfigManager;
import com.meituan.android.mrn.utils.config.ConfigOptions;

import java.lang.reflect.Type;

/**
 * Switches of the standard MRN container (Horn key "mrn_standard_config_android").
 */
public class MRNStandardContainerHornConfig {
    private static final String HORN_KEY = "mrn_standard_config_android";

    /**
     * Built during class initialisation, so the constructor's registrations come before any
     * accessor call through INSTANCE.
     */
    public static final MRNStandardContainerHornConfig INSTANCE = new MRNStandardContainerHornConfig();

    private MRNStandardContainerHornConfig() {
        registerKey("enable_switch", boolean.class, true, "标准容器总开关");
        registerKey("enable_all_page_open", boolean.class, false, "所有页面使用标准容器");
        registerKey("page_white_list", new com.google.gson.reflect.TypeToken<java.util.List<String>>() {}.getType(), java.util.Collections.emptyList(), "使用标准容器的页面");
        registerKey("default_standard_list", new com.google.gson.reflect.TypeToken<java.util.List<String>>() {}.getType(), java.util.Collections.emptyList(), "默认使用标准容器的页面");
        registerKey("uri_white_list", new com.google.gson.reflect.TypeToken<java.util.List<String>>() {}.getType(), java.util.Collections.emptyList(), "使用标准容器的 URI");
        registerKey("enable_check_login", boolean.class, false, "标准容器检查登录");
        registerKey("manual_set_component_bundles", new com.google.gson.reflect.TypeToken<java.util.List<String>>() {}.getType(), java.util.Collections.emptyList(), "手动指定标准容器的 bundle");
        registerKey("enable_parse_loading_params", boolean.class, true, "解析加载参数");
        registerKey("enable_app_custom_error_view", boolean.class, false, "使用 App 自定义错误页");
        registerKey("enable_custom_screen_orientation", boolean.class, true, "允许 URL 指定屏幕方向");
        registerKey("enable_custom_bg_color", boolean.class, true, "允许 URL 指定背景色");
        registerKey("enable_adapt_loading_color", boolean.class, false, "加载页适配背景色");
    }

    /**
     * Every key gets the same options: the default ConfigOptions with validWhenRelaunch set to
     * false.
     */
    private void registerKey(String key, Type type, Object defaultValue, String desc) {
        ConfigOptions options = ConfigManager.getDefaultOptions();
        options.validWhenRelaunch = false;
        MRNFeatureConfigManager.registerKey(key, type, defaultValue, HORN_KEY, desc, options);
    }

    public boolean enableSwitch() {
        return (Boolean) MRNFeatureConfigManager.INSTANCE.getValue("enable_switch");
    }

    public boolean enableAllPageOpen() {
        return (Boolean) MRNFeatureConfigManager.INSTANCE.getValue("enable_all_page_open");
    }

    /**
     * Example: page_white_list [home, detail] gives true for detail, false for Detail and false
     * for null.
     */
    public boolean isPageInWhiteList(String name) {
        java.util.List<String> list = MRNFeatureConfigManager.INSTANCE.getValue("page_white_list");
        return list != null && name != null && list.contains(name);
    }

    public boolean isPageInDefaultStandardList(String name) {
        java.util.List<String> list = MRNFeatureConfigManager.INSTANCE.getValue("default_standard_list");
        return list != null && name != null && list.contains(name);
    }

    /**
     * Compares the whole URI string as it is stored in the list, so a URI that differs only in its
     * query gives false.
     */
    public boolean isUriInWhiteList(String name) {
        java.util.List<String> list = MRNFeatureConfigManager.INSTANCE.getValue("uri_white_list");
        return list != null && name != null && list.contains(name);
    }

    public boolean enableCheckLogin() {
        return (Boolean) MRNFeatureConfigManager.INSTANCE.getValue("enable_check_login");
    }

    /**
     * True only for bundle names listed in manual_set_component_bundles; with the empty default it
     * is false for every bundle.
     */
    public boolean enableManualSetIntentComponentStandardActivity(String bundleName) {
        java.util.List<String> list = MRNFeatureConfigManager.INSTANCE.getValue("manual_set_component_bundles");
        return list != null && bundleName != null && list.contains(bundleName);
    }

    public boolean enableParseLoadingParamsInStandardContainer() {
        return (Boolean) MRNFeatureConfigManager.INSTANCE.getValue("enable_parse_loading_params");
    }

    public boolean isEnableAppCustomErrorView() {
        return (Boolean) MRNFeatureConfigManager.INSTANCE.getValue("enable_app_custom_error_view");
    }

    public boolean isEnableCustomScreenOrientation() {
        return (Boolean) MRNFeatureConfigManager.INSTANCE.getValue("enable_custom_screen_orientation");
    }

    public boolean enableCustomBgColor() {
        return (Boolean) MRNFeatureConfigManager.INSTANCE.getValue("enable_custom_bg_color");
    }

    public boolean enableAdaptLoadingColor() {
        return (Boolean) MRNFeatureConfigManager.INSTANCE.getValue("enable_adapt_loading_color");
    }
}
