/*
 * Mutable holder for one runtime's app metadata: the AppInfo set after meta info is fetched, the
 * base package, and per-page loading-view hide mode and fallback. The appId comes from AppInfo
 * once present, else from the constructor. The instance counts as valid only after AppInfo is set
 * and until markDestroy records a reason.
 */
package com.meituan.msc.modules.update;

import com.meituan.msc.modules.update.bean.AppInfo;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * 运行时持有的元信息：AppInfo、基础包，以及各页面的加载视图策略；
 * 被标记销毁后不再有效。
 */
public class AppMetaInfo {
    private final String appIdFromMeta;
    private volatile AppInfo appInfo;
    private volatile PackageInfoWrapper basePackage;
    private final Map<String, String> loadingViewHideModes = new HashMap<>();
    private final Map<String, String> loadingViewHideFallbacks = new HashMap<>();
    private volatile String destroyReason;

    public AppMetaInfo(String appId) {
        this.appIdFromMeta = appId;
    }

    /**
     * Example: built with "a" and given an AppInfo whose appId is "b", this returns "b"; an
     * AppInfo with a null appId falls back to "a".
     */
    public String getAppIdFromMeta() {
        return appInfo != null && appInfo.getAppId() != null ? appInfo.getAppId() : appIdFromMeta;
    }

    public String getAppId() {
        return getAppIdFromMeta();
    }

    public boolean hasAppInfo() {
        return appInfo != null;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public String getVersion() {
        return appInfo != null ? appInfo.getVersion() : null;
    }

    public String getPublishId() {
        return appInfo != null ? appInfo.getPublishId() : null;
    }

    public PackageInfoWrapper getBasePackage() {
        return basePackage;
    }

    public void setBasePackage(PackageInfoWrapper basePackage) {
        this.basePackage = basePackage;
    }

    /**
     * Both maps are written under one lock, so a page's mode and fallback are stored together and
     * readers never see one without the other.
     */
    public synchronized void setLoadingViewHide(String pagePath, String mode, String fallback) {
        loadingViewHideModes.put(pagePath, mode);
        loadingViewHideFallbacks.put(pagePath, fallback);
    }

    public synchronized String getLoadingViewHideMode(String pagePath) {
        return loadingViewHideModes.get(pagePath);
    }

    public synchronized String getLoadingViewHideFallback(String pagePath) {
        return loadingViewHideFallbacks.get(pagePath);
    }

    public boolean isValid() {
        return destroyReason == null && hasAppInfo();
    }

    public void markDestroy(String reason) {
        this.destroyReason = reason;
    }

    public String getDestroyReason() {
        return destroyReason;
    }
}
