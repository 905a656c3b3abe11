/*
 * Holds one mini program's meta info. appId, version, publishId and entryPath are fixed at
 * construction; session key, region, prefetch and advance-build settings can be filled in later
 * through setters. metaInfoReady starts from whether appId and version were present, and
 * setMetaInfoReady can change it afterwards.
 */
package com.meituan.msc.modules.update.bean;

import com.meituan.android.mercury.msc.adaptor.bean.MSCAppMetaInfo;
import com.meituan.msc.modules.engine.dataprefetch.DataPrefetchConfig;

/**
 * 拉取到的小程序元信息：版本、发布号、入口页、会话键与各项配置。
 */
public class AppInfo {
    /**
     * These four identity fields are final; a different version needs a new AppInfo.
     */
    private final String appId;
    private final String version;
    private final String publishId;
    private final String entryPath;
    /**
     * These mutable fields stay null until their setters are called.
     */
    private String sessionKey;
    private String region;
    private DataPrefetchConfig prefetchConfig;
    private MSCAppMetaInfo.AdvanceBuildConfig advanceBuildConfig;
    /**
     * The readiness flag is separate from the fields, so it can disagree with them after
     * setMetaInfoReady.
     */
    private boolean metaInfoReady;

    public AppInfo(String appId, String version, String publishId, String entryPath) {
        this.appId = appId;
        this.version = version;
        this.publishId = publishId;
        this.entryPath = entryPath;
        // Ready only when both appId and version are non-null. For example, ("app", "1.0", null,
        // null) is ready, but ("app", null, "p1", "/index") is not. publishId and entryPath do not
        // affect the flag.
        this.metaInfoReady = appId != null && version != null;
    }

    public String getAppId() {
        return appId;
    }

    public String getVersion() {
        return version;
    }

    public String getPublishId() {
        return publishId;
    }

    public String getEntryPath() {
        return entryPath;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public DataPrefetchConfig getPrefetchConfig() {
        return prefetchConfig;
    }

    public void setPrefetchConfig(DataPrefetchConfig prefetchConfig) {
        this.prefetchConfig = prefetchConfig;
    }

    public MSCAppMetaInfo.AdvanceBuildConfig getAdvanceBuildConfig() {
        return advanceBuildConfig;
    }

    public void setAdvanceBuildConfig(MSCAppMetaInfo.AdvanceBuildConfig advanceBuildConfig) {
        this.advanceBuildConfig = advanceBuildConfig;
    }

    public boolean isMetaInfoReady() {
        return metaInfoReady;
    }

    public void setMetaInfoReady(boolean ready) {
        this.metaInfoReady = ready;
    }
}
