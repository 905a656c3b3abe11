/*
 * Holds the switches, timing, screenshot scale and block lists of the white-screen check as static
 * members. The static block registers ten keys in MRNFeatureConfigManager under HORN_KEY. Calling
 * any static accessor first initialises the class, so the keys are always registered before the
 * first read. Scalar accessors unbox the stored value with a cast that matches the registered
 * type, and the two list checks test exact name membership.
 */
package com.meituan.android.mrn.config.horn;

import com.meituan.android.mrn.config.MRNFeatureConfigManager;
import com.meituan.android.mrn.utils.config.ConfigManager;
import com.meituan.android.mrn.utils.config.ConfigOptions;

import java.lang.reflect.Type;

/**
 * Switches of the white-screen check (Horn key "mrn_white_screen_config_android").
 */
public class MRNWhiteScreenHornConfig {
    private static final String HORN_KEY = "mrn_white_screen_config_android";


    static {
        registerKey("enable", boolean.class, true, "白屏检测开关");
        registerKey("check_type", int.class, 0, "检测方式");
        // The default is given as 5000L so it boxes as a Long, matching the (Long) cast in
        // getDetectionTimeout; an int literal would box as Integer and fail that cast.
        registerKey("detection_timeout", long.class, 5000L, "检测延迟(ms)");
        // 0.1f boxes as Float to match the (Float) cast in getScreenshotScale; a double literal
        // would box as Double.
        registerKey("screenshot_scale", float.class, 0.1f, "截图缩放");
        registerKey("bundle_black_list", new com.google.gson.reflect.TypeToken<java.util.List<String>>() {}.getType(), java.util.Collections.emptyList(), "不检测的 bundle");
        registerKey("page_black_list", new com.google.gson.reflect.TypeToken<java.util.List<String>>() {}.getType(), java.util.Collections.emptyList(), "不检测的页面");
        registerKey("page_pv_babel_rt", boolean.class, false, "PV 实时上报");
        registerKey("report_cancel_data", boolean.class, false, "上报取消检测");
        registerKey("report_no_white_screen", boolean.class, true, "上报非白屏");
        registerKey("use_drawing_cache", boolean.class, false, "截图用 drawing cache");
    }

    /**
     * Static because the static block calls it; each key gets the default ConfigOptions with
     * validWhenRelaunch off.
     */
    private static void registerKey(String key, Type type, Object defaultValue, String desc) {
        ConfigOptions options = ConfigManager.getDefaultOptions();
        options.validWhenRelaunch = false;
        MRNFeatureConfigManager.registerKey(key, type, defaultValue, HORN_KEY, desc, options);
    }

    public static boolean enable() {
        return (Boolean) MRNFeatureConfigManager.INSTANCE.getValue("enable");
    }

    public static int getCheckType() {
        return (Integer) MRNFeatureConfigManager.INSTANCE.getValue("check_type");
    }

    public static long getDetectionTimeout() {
        return (Long) MRNFeatureConfigManager.INSTANCE.getValue("detection_timeout");
    }

    public static float getScreenshotScale() {
        return (Float) MRNFeatureConfigManager.INSTANCE.getValue("screenshot_scale");
    }

    /**
     * True only when the name is non-null and listed in bundle_black_list; the list is empty by
     * default, so this is false for every bundle.
     */
    public static boolean inBundleBackList(String name) {
        java.util.List<String> list = MRNFeatureConfigManager.INSTANCE.getValue("bundle_black_list");
        return list != null && name != null && list.contains(name);
    }

    public static boolean inPageBlackList(String name) {
        java.util.List<String> list = MRNFeatureConfigManager.INSTANCE.getValue("page_black_list");
        return list != null && name != null && list.contains(name);
    }

    public static boolean isPagePVBabelRT() {
        return (Boolean) MRNFeatureConfigManager.INSTANCE.getValue("page_pv_babel_rt");
    }

    public static boolean isReportCancelData() {
        return (Boolean) MRNFeatureConfigManager.INSTANCE.getValue("report_cancel_data");
    }

    public static boolean isReportNoWhiteScreen() {
        return (Boolean) MRNFeatureConfigManager.INSTANCE.getValue("report_no_white_screen");
    }

    public static boolean useDrawingCache() {
        return (Boolean) MRNFeatureConfigManager.INSTANCE.getValue("use_drawing_cache");
    }
}
