/*
 * Holds the immutable inputs of one update check.
 */
package com.meituan.msc.modules.update.bean;

/**
 * 一次检查更新的参数
 */
public class CheckUpdateParams {
    private final String appId;
    /**
     * AppOfflineObserver.batchCheckUpdate passes PackageInfoWrapper.PACKAGE_TYPE_MAIN here.
     */
    private final String packageName;
    /**
     * AppOfflineObserver.checkUpdate passes this on to preDownload, which gives it to
     * PreDownloadCallback.
     */
    private final boolean skipCodeCache;

    public CheckUpdateParams(String appId, String packageName, boolean skipCodeCache) {
        this.appId = appId;
        this.packageName = packageName;
        this.skipCodeCache = skipCodeCache;
    }

    public String getAppId() {
        return appId;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isSkipCodeCache() {
        return skipCodeCache;
    }
}
