/*
 * Declares the feature-flag keys for moving MRN bridge calls onto MSI, and reads their current
 * values. The private constructor registers every key with MRNFeatureConfigManager under one Horn
 * key, giving each a type, a default and a description. Each getter then reads the live value from
 * MRNFeatureConfigManager.INSTANCE and casts it. The singleton is built when the class
 * initializes, so registration runs before the first getter call on it. Bundle and API checks
 * combine a switch with a whitelist, and each check treats an empty or null list in its own way.
 */
package com.meituan.android.mrn.config;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

public class MRN2MSIConfig {

    /**
     * Every key shares the "MRN2MSI." prefix, and the same constant is used both to register the
     * key and to read its value.
     */
    public static final String KEY_MRN_BRIDGE_TO_MSI_SWITCH = "MRN2MSI.mrnBridgeToMsiSwitch";
    public static final String KEY_MRN_BRIDGE_TO_MSI_API_WHITE_LIST = "MRN2MSI.mrnBridgeToMsiApiWhiteList";
    public static final String KEY_MRN_BRIDGE_TO_MSI_BUNDLE_WHITE_LIST = "MRN2MSI.mrnBridgeToMsiBundleWhiteList";
    public static final String KEY_MSI_BRIDGE_DISPATCH_UI_CMD_ENABLE = "MRN2MSI.msiBridgeDispatchUICmdEnable";
    public static final String KEY_MSI_BRIDGE_DISPATCH_UI_CMD_FALLBACK = "MRN2MSI.msiBridgeDispatchUICmdFallback";
    public static final String KEY_ENABLE_RELOAD_ENGINE = "MRN2MSI.enableReloadEngine";
    public static final String KEY_ENABLE_RELOAD_BUNDLE_LIST = "MRN2MSI.enableReloadBundleList";

    // 回滚开关
    public static final String KEY_MSI_PAGE_ROUTER_FIX_FALLBACK = "MRN2MSI.msiPageRouterFixFallback";
    public static final String KEY_MSI_PAGE_ROUTER_ADAPTER_FALLBACK = "MRN2MSI.msiPageRouterAdapterFallback";
    // 开启 MSI 事件支持开关
    public static final String KEY_ENABLE_MSI_EVENT_ADAPTER = "MRN2MSI.enableMsiEventAdaptor";
    // 是否开启 loadFontFace 字体加载
    public static final String KEY_ENABLE_LOAD_FONT_FACE = "MRN2MSI.enableLoadFontFace";
    // 是否关闭 postOnAnimation
    public static final String KEY_DISABLE_POST_ON_ANIMATION = "MRN2MSI.disablePostOnAnimation";
    // 是否开启文本计算修复
    public static final String KEY_ENABLE_TEXT_SIZE_CALCULATE_FIX = "MRN2MSI.enableTextSizeCalculateFix";

    /**
     * Horn key passed with every registration, so all keys here come from one remote config group.
     */
    private static final String HORN_KEY = "mrn_to_msi_android";

    /**
     * Built eagerly during class initialization, so the constructor's registerKey calls run when
     * the class is first used.
     */
    private static MRN2MSIConfig sInstance = new MRN2MSIConfig();

    /**
     * Each getter below casts a value to boolean or List<String>, so the type registered for a key
     * must match the cast its getter uses. Most boolean defaults are false; the reload-engine
     * switch defaults to true.
     */
    private MRN2MSIConfig() {
        registerKey(KEY_MRN_BRIDGE_TO_MSI_SWITCH, boolean.class, false,"MRN桥迁移MSI的总控开关");
        // The anonymous TypeToken subclass captures the generic List<String> type, which a plain
        // class literal cannot express.
        registerKey(KEY_MRN_BRIDGE_TO_MSI_API_WHITE_LIST, new TypeToken<List<String>>() {}.getType(), Collections.emptyList(),"MRN桥迁移MSI的API白名单");
        registerKey(KEY_MRN_BRIDGE_TO_MSI_BUNDLE_WHITE_LIST, new TypeToken<List<String>>() {}.getType(), Collections.emptyList(),"MRN桥迁移MSI的Bundle白名单");
        registerKey(KEY_MSI_BRIDGE_DISPATCH_UI_CMD_ENABLE, boolean.class, false,"MSIBridge是否发UI指令");
        registerKey(KEY_MSI_BRIDGE_DISPATCH_UI_CMD_FALLBACK, boolean.class, false,"MSIBridge的invokeForComponent方法中是否将组件API操作放入UI队列中");
        registerKey(KEY_ENABLE_RELOAD_ENGINE, boolean.class, true, "允许调用引擎重建API总开关");
        // The default is null, and enableReloadEngine treats null the same as an empty list: any
        // bundle is allowed.
        registerKey(KEY_ENABLE_RELOAD_BUNDLE_LIST, new TypeToken<List<String>>() {}.getType(), null, "允许调用引擎重建API的bundle列表");

        registerKey(KEY_MSI_PAGE_ROUTER_ADAPTER_FALLBACK, boolean.class, false, "MSI的路由API适配逻辑是否要回滚");
        registerKey(KEY_MSI_PAGE_ROUTER_FIX_FALLBACK, boolean.class, false,"MSI的pagerouter问题修复是否要回滚");
        registerKey(KEY_ENABLE_MSI_EVENT_ADAPTER, boolean.class, false,"是否开启msi事件支持");
        registerKey(KEY_ENABLE_LOAD_FONT_FACE, boolean.class, false,"是否开启 loadFontFace 字体加载");
        registerKey(KEY_DISABLE_POST_ON_ANIMATION, boolean.class, false,"是否关闭 postOnAnimation");
        registerKey(KEY_ENABLE_TEXT_SIZE_CALCULATE_FIX, boolean.class, false,"是否开启文本计算修复");
    }

    public static MRN2MSIConfig getInstance() {
        return sInstance;
    }

    /**
     * When the switch is off the result is false. When the list is null or empty, every bundle
     * passes, even a null name. Otherwise the bundle must be in the list. For example, list ["a"]
     * gives false for "b" and true for "a".
     */
    public boolean enableReloadEngine(String bundleName) {
        boolean enableReloadEngine = (boolean) MRNFeatureConfigManager.INSTANCE.getValue(MRN2MSIConfig.KEY_ENABLE_RELOAD_ENGINE);
        if (!enableReloadEngine) {
            return false;
        }

        // 检测要重建API引擎的 bundle 是否在白名单里面
        List<String> enableReloadWhiteList = (List<String>) MRNFeatureConfigManager.INSTANCE.getValue(MRN2MSIConfig.KEY_ENABLE_RELOAD_BUNDLE_LIST);
        if (enableReloadWhiteList == null || enableReloadWhiteList.isEmpty() || enableReloadWhiteList.contains(bundleName)) {
            return true;
        }
        return false;
    }

    public boolean isMrnBridgeToMsiEnable() {
        return (boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_MRN_BRIDGE_TO_MSI_SWITCH);
    }

    /**
     * Unlike the reload list, an empty or missing API whitelist turns the feature off for every
     * API. An empty apiName is always rejected.
     */
    public boolean isApiSupportMrnBridgeToMsi(String apiName) {
        List<String> mrnBridgeToMsiApiList = (List<String>) MRNFeatureConfigManager.INSTANCE.getValue(KEY_MRN_BRIDGE_TO_MSI_API_WHITE_LIST);

        if (TextUtils.isEmpty(apiName) || mrnBridgeToMsiApiList == null || mrnBridgeToMsiApiList.isEmpty()) {
            return false;
        }
        return mrnBridgeToMsiApiList.contains(apiName);
    }

    public boolean isBundleSupportMrnBridgeToMsi(String bundleName) {
        List<String> mrnBridgeToMsiApiList = (List<String>) MRNFeatureConfigManager.INSTANCE.getValue(KEY_MRN_BRIDGE_TO_MSI_BUNDLE_WHITE_LIST);

        // A list holding exactly one entry, "__ALL__", matches any bundle, even an empty name. If
        // "__ALL__" appears next to other entries it is only compared as a literal name. For
        // example, ["__ALL__","x"] gives false for "y".
        if (mrnBridgeToMsiApiList != null && mrnBridgeToMsiApiList.size() == 1 && mrnBridgeToMsiApiList.contains("__ALL__")) {
            return true;
        }

        if (TextUtils.isEmpty(bundleName) || mrnBridgeToMsiApiList == null || mrnBridgeToMsiApiList.isEmpty()) {
            return false;
        }
        return mrnBridgeToMsiApiList.contains(bundleName);
    }

    public boolean isMsiBridgeDispatchUICmdEnable() {
        return (boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_MSI_BRIDGE_DISPATCH_UI_CMD_ENABLE);
    }

    public boolean isMsiBridgeDispatchUICmdFallback() {
        return (boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_MSI_BRIDGE_DISPATCH_UI_CMD_FALLBACK);
    }

    // 回滚相关的配置
    public boolean isMsiPageRouterFixFallback() {
        return (boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_MSI_PAGE_ROUTER_FIX_FALLBACK);
    }

    public boolean isMsiPageRouterAdapterFallback() {
        return (boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_MSI_PAGE_ROUTER_ADAPTER_FALLBACK);
    }

    public boolean enableMSIEventAdapter() {
        return (boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_ENABLE_MSI_EVENT_ADAPTER);
    }

    public boolean enableLoadFontFace() {
        return (boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_ENABLE_LOAD_FONT_FACE);
    }

    public boolean disablePostOnAnimation() {
        return (boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_DISABLE_POST_ON_ANIMATION);
    }

    public boolean enableTextSizeCalculateFix() {
        return (boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_ENABLE_TEXT_SIZE_CALCULATE_FIX);
    }

    /**
     * Replaces the object that getInstance returns. Values are still read from
     * MRNFeatureConfigManager whichever instance is installed.
     */
    public static void setInstance(MRN2MSIConfig instance) {
        sInstance = instance;
    }

    /**
     * Attaches HORN_KEY so callers pass only the key, type, default and description.
     */
    private void registerKey(String key, Type type, Object defaultValue, String description) {
        MRNFeatureConfigManager.registerKey(key, type, defaultValue, HORN_KEY, description);
    }
}
