/*
 * Holds the remote switches for moving bundle pre-download out of native code. The constructor
 * registers three values under a single Horn key. Each value is registered with default options
 * that have validWhenRelaunch set to false. The constructor runs when sInstance is created at
 * class initialization, so the keys are registered before getInstance can return. Callers then ask
 * whether a bundle is on the gray whitelist or on the full port list.
 */
package com.meituan.android.mrn.config;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.mrn.utils.config.ConfigManager;
import com.meituan.android.mrn.utils.config.ConfigOptions;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MRNNewPreDownloadHornConfig {
    /**
     * Shared Horn key for all three values; MRNFeatureConfigManager may add a suffix to it, such
     * as the app name.
     */
    private static final String HORN_KEY = "mrn_preDownload_config_android";

    private static MRNNewPreDownloadHornConfig sInstance = new MRNNewPreDownloadHornConfig();

    public static final String KEY_PRE_DOWNLOAD_TRANSFER_ENABLE = "enablePreDownloadTransfer";
    public static final String KEY_WHITE_BUNDLE_LIST = "whiteBundleList";
    private static final String KEY_PORT_BUNDLE_LIST = "portBundleList";

    private MRNNewPreDownloadHornConfig() {
        registerKey(KEY_PRE_DOWNLOAD_TRANSFER_ENABLE, Boolean.TYPE, false, "预下载迁移总开关");

        registerKey(KEY_WHITE_BUNDLE_LIST, new TypeToken<List<String>>() {
        }.getType(), Collections.emptyList(), "业务native预下载迁移bundle灰度白名单");

        registerKey(KEY_PORT_BUNDLE_LIST, new TypeToken<List<String>>() {
        }.getType(), Collections.emptyList(), "业务native预下载迁移全量名单");
    }

    /**
     * Takes the default options and sets validWhenRelaunch to false on them before they are passed
     * with every key registered here.
     */
    private ConfigOptions getOptions() {
        ConfigOptions options = ConfigManager.getDefaultOptions();
        options.validWhenRelaunch = false;
        return options;
    }

    /**
     * The keys contain no '.', so each whole key is also the field name read from the Horn JSON.
     */
    private void registerKey(String key, Type type, Object defaultValue, String desc) {
        MRNFeatureConfigManager.registerKey(key, type, defaultValue, HORN_KEY, desc, getOptions());
    }

    public boolean enablePreDownloadTransfer() {
        // The unchecked cast relies on the Boolean type and false default given at registration.
        return (boolean) MRNFeatureConfigManager.INSTANCE.getValue(KEY_PRE_DOWNLOAD_TRANSFER_ENABLE);
    }

    //是否在端外预下载的名单内
    public boolean enableRemoveNativePreDownloadBundle(String bundleName) {
        // A disabled master switch or an empty name gives false before any list is read.
        if (!enablePreDownloadTransfer() || TextUtils.isEmpty(bundleName)) {
            return false;
        }
        List<String> whiteList = (List<String>) MRNFeatureConfigManager.INSTANCE.getValue(KEY_WHITE_BUNDLE_LIST);
        if (whiteList == null || whiteList.isEmpty()) {
            return false;
        }
        return whiteList.contains(bundleName);
    }

    //是否在王牌预下载的名单内；此名单是王牌预下载迁移的总名单；
    public boolean enableRemoveDivaPreDownloadBundle(String bundleName) {
        // For example, with port list [a, b] and whitelist [a]: a gives false, b gives true, and c
        // gives false.
        if (!isBundleInPortList(bundleName)) {
            //1、不在王牌预下载名单内；不处理；
            return false;
        } else {
            return !isBundleInWhiteList(bundleName); //2、在王牌预下载名单内，在灰度白名单内，不处理；3、在王牌预下载名单内，不在灰度白名单内，走迁移；
        }
    }

    public List<String> getPortBundleList() {
        List<String> portList = (List<String>) MRNFeatureConfigManager.INSTANCE.getValue(KEY_PORT_BUNDLE_LIST);
        // Returns a new empty list when the value is null. This method does not look at the master
        // switch.
        return portList == null ? new ArrayList<String>() : portList;
    }

    public boolean isBundleInPortList(String bundleName) {
        // Port membership counts only while the master switch is on, which also gates
        // enableRemoveDivaPreDownloadBundle.
        if (!enablePreDownloadTransfer() || TextUtils.isEmpty(bundleName)) {
            return false;
        }
        List<String> portList = (List<String>) MRNFeatureConfigManager.INSTANCE.getValue(KEY_PORT_BUNDLE_LIST);
        if (portList == null || portList.isEmpty()) {
            return false;
        }
        return portList.contains(bundleName);
    }

    public boolean isBundleInWhiteList(String bundleName) {
        // Unlike the port check, this does not look at the master switch.
        if (TextUtils.isEmpty(bundleName)) {
            return false;
        }
        List<String> whiteList = (List<String>) MRNFeatureConfigManager.INSTANCE.getValue(KEY_WHITE_BUNDLE_LIST);
        if (whiteList == null || whiteList.isEmpty()) {
            return false;
        }
        return whiteList.contains(bundleName);
    }

    public static MRNNewPreDownloadHornConfig getInstance() {
        return sInstance;
    }

}
