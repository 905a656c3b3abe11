package com.meituan.android.mercury.msc.adaptor.bean;

/**
 * A mini-program id with the publish id of one of its versions.
 */
public class MSCAppIdPublishId {

    public final String appId;
    public final String publishId;

    public MSCAppIdPublishId(String appId, String publishId) {
        this.appId = appId;
        this.publishId = publishId;
    }

    public String getAppId() {
        return appId;
    }

    public String getPublishId() {
        return publishId;
    }
}
