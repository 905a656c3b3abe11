package com.meituan.android.mercury.msc.adaptor.bean;

import com.google.gson.JsonObject;

import java.util.HashMap;

/**
 * The meta info of one mini-program as the meta-info server sends it.
 */
public class MSCAppMetaInfo {

    /** Build options the renderer gets as given (a JSON object). */
    public static class AdvanceBuildConfig extends HashMap<String, Object> {
    }

    private String appId;
    private String version;
    private String publishId;
    private String entryPath;
    /** Where the info came from: 1 cache, 2 preset, else network. */
    private int from;
    private boolean isPreset;
    private boolean offline;
    private AdvanceBuildConfig advanceBuildConfig;
    /** The page data to prefetch at launch (a JSON object), if the app has one. */
    private JsonObject prefetchConfig;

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

    public int getFrom() {
        return from;
    }

    public boolean getIsPreset() {
        return isPreset;
    }

    public boolean isOffline() {
        return offline;
    }

    public AdvanceBuildConfig getAdvanceBuildConfig() {
        return advanceBuildConfig;
    }

    public JsonObject getPrefetchConfig() {
        return prefetchConfig;
    }

    @Override
    public String toString() {
        return "MSCAppMetaInfo{" + appId + "@" + version + ", publishId=" + publishId + ", offline=" + offline + "}";
    }
}
