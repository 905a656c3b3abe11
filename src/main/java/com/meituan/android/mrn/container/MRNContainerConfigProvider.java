/*
 * Holds the container config for one bundle, read from Horn under a key built from the bundle
 * name, "android" and the app name. The constructor registers a change callback and then loads the
 * cached value. Both paths go through setConfigData, which parses the JSON with Gson into
 * status-bar and page-gray maps keyed by component name. Every lookup tries the given component
 * first and falls back to the "ALL" entry. The callback holds the provider weakly, so updates stop
 * reaching it once it is collected.
 */
package com.meituan.android.mrn.container;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.VisibleForTesting;

import com.google.gson.Gson;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.mrn.config.AppProvider;

import java.util.TimeZone;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * mrn标准容器配置中心，每个bundle对应一个provider
 */
public class MRNContainerConfigProvider {
    /**
     * Key in each config map that covers every component and serves as the fallback.
     */
    private static final String ALL_COMPONENT = "ALL";
    /**
     * Replaced whole on each update; null means no config, so lookups return null or false.
     */
    private MRNContainerConfig containerConfig = null; // 所有配置
    private static final String HORN_KEY_PREFIX = "mrn_standard_container_config_";
    private String bundleName;

    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    private Gson gson = new Gson();

    private static class MRNConfigHornCallback implements  HornCallback {
        private WeakReference<MRNContainerConfigProvider> configProviderWeakReference;

        public MRNConfigHornCallback(MRNContainerConfigProvider configProvider) {
            this.configProviderWeakReference = new WeakReference<>(configProvider);
        }

        private void setOuterConfigData(String data) {
            if (configProviderWeakReference == null) {
                return;
            }

            MRNContainerConfigProvider provider = configProviderWeakReference.get();
            if (provider == null) {
                return;
            }
            provider.setConfigData(data);
        }

        @Override
        public void onChanged(boolean isExist, String data) {
            if (!isExist) {
                // 删除本地配置
                setOuterConfigData(null);
                return;
            }
            setOuterConfigData(data);
        }
    }

    public MRNContainerConfigProvider(String bundleName) {
        // 使用UTC +8时区，即Asia/Shanghai
        dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        this.bundleName = bundleName;
        // Example: bundle "foo" in app "bar" gives the key
        // mrn_standard_container_config_foo_android_bar.
        String hornKey = String.format("%s%s_%s_%s", HORN_KEY_PREFIX, bundleName, "android", AppProvider.instance().getAppName());
        Horn.register(hornKey, new MRNConfigHornCallback(this));
        // The cached value gives a config at once; later changes arrive through the registered
        // callback.
        String configJSon = Horn.accessCache(hornKey);
        setConfigData(configJSon);
    }

    /**
     * 根据componentName获取状态栏配置信息
     * 传空字符串（""）表示匹配所有 componentName.
     * @param componentName 如果传入，则优先返回这个 componentName的状态栏配置
     */
    public MRNStatusBarConfig getStatusBarConfig(String componentName) {
        if (containerConfig != null && containerConfig.statusBarConfig != null) {
            MRNStatusBarConfig statusBarConfig = null;

            // 如果未查询到componentName的配置，降级一下，取 ALL 的配置
            if (!TextUtils.isEmpty(componentName)) {
                statusBarConfig = containerConfig.statusBarConfig.get(componentName);
            }

            // Reached both for an empty componentName and for a component with no entry, so "ALL"
            // acts as the default.
            if (statusBarConfig == null) {
                statusBarConfig = containerConfig.statusBarConfig.get(ALL_COMPONENT);
            }

            return statusBarConfig;
        }

        return null;
    }

    /**
     * 根据componentName获取灰度配置信息
     * 传空字符串（""）表示匹配所有 componentName.
     * @param componentName 如果传入，则先检查这个 componentName的起始时间配置
     */
    public boolean isPageGray(String componentName) {
        if (containerConfig == null || containerConfig.pageGrayConfig == null) {
            return false;
        }

        // 如果componentName不为空，且满足当前componentName的灰度配置，则降级
        // 如果component是空字符串或 componentName 的配置过期了，则检查 ALL 的配置
        if (!TextUtils.isEmpty(componentName) && matchTime(containerConfig.pageGrayConfig.get(componentName))) {
            return true;
        } else {
            MRNPageGrayConfig pageGrayConfig = containerConfig.pageGrayConfig.get(ALL_COMPONENT);
            return matchTime(pageGrayConfig);
        }
    }

    /**
     * 判断是否是沉浸式页面
     */
    public boolean isPageTranslucent(String componentName) {
        // Uses the same component-then-ALL lookup as getStatusBarConfig, and yields false when
        // there is no config or no matching entry.
        boolean result = false;

        MRNStatusBarConfig statusBarConfig = null;

        if (containerConfig != null && containerConfig.statusBarConfig != null) {
            // componentName不为空时获取该component的配置
            if (!TextUtils.isEmpty(componentName)) {
                statusBarConfig = containerConfig.statusBarConfig.get(componentName);
            }

            // 如果componentName的配置为空了，尝试降级到 ALL配置
            if (statusBarConfig == null) {
                statusBarConfig = containerConfig.statusBarConfig.get(ALL_COMPONENT);
            }

            // 如果statusBarConfig 获取到了，则判断
            if (statusBarConfig != null) {
                result = statusBarConfig.isTranslucent;
            }
        }

        return result;
    }

    /**
     * Returns true only when both strings parse, start is not after end, and now lies within start
     * to end inclusive. A null or malformed time is caught, logged and gives false. Example: start
     * at 08:00:00 and end at 10:00:00 on the same day gives true at 09:00 and false at 10:00:01.
     */
    @VisibleForTesting
    boolean matchTime(MRNPageGrayConfig config) {
        if (config == null) {
            return false;
        }

        try {
            Date startDate = dateFormat.parse(config.startTime);
            if (startDate == null) {
                return false;
            }

            Date endDate = dateFormat.parse(config.endTime);
            if (endDate == null) {
                return false;
            }

            if (startDate.getTime() > endDate.getTime()) {
                return false;
            }

            long current = System.currentTimeMillis();

            return current >= startDate.getTime() && current <= endDate.getTime();

        } catch (Exception e) {
            com.facebook.common.logging.a_2.f("matchTime Error , bundleName=" + bundleName + ", exception=" + e.getMessage());
        }

        return false;
    }

    /**
     * Empty or null data clears the config. Invalid JSON is logged and leaves the previous config
     * in place, because the field is assigned only after parsing succeeds.
     */
    @VisibleForTesting
    void setConfigData(String data) {
        try {
            if (TextUtils.isEmpty(data)) {
                containerConfig = null;
            } else {
                containerConfig = gson.fromJson(data, MRNContainerConfig.class);
            }
        } catch (Throwable e) {
            com.facebook.common.logging.a_2.f("process horn data error , bundleName=" + bundleName + ", exception=" + e.getMessage());
        }
    }

    /**
     * Called by MRNContainerConfigManager.removeConfigProvider.
     */
    public void destroy() {

    }

    @Keep
    static class MRNContainerConfig {
        public Map<String, MRNStatusBarConfig> statusBarConfig;
        public Map<String, MRNPageGrayConfig> pageGrayConfig;
    }

    @Keep
    static class MRNStatusBarConfig {
        public boolean isTranslucent;
        public int alpha;
        public String color;
    }

    @Keep
    static class MRNPageGrayConfig {
        public String startTime;
        public String endTime;
    }
}
