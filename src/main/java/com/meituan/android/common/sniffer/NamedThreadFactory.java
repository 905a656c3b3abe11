package com.meituan.android.common.sniffer;

/**
 * What the app tells the business-event monitor about itself.
 */
public abstract class NamedThreadFactory {
    public String getUserId() {
        return "";
    }

    public String getApkHash() {
        return "";
    }

    public String getCityId() {
        return "";
    }
}
