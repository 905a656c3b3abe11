package com.meituan.android.common.babel;

/**
 * The app's facts that every log record carries; the app overrides what it knows.
 */
public abstract class BabelConfig {
    public String getAppName() {
        return null;
    }

    public String getAppVersion() {
        return null;
    }

    public String getBuildVersion() {
        return null;
    }

    public String getChannel() {
        return null;
    }

    public String getUuid() {
        return null;
    }

    public String getToken() {
        return null;
    }

    public String getApkHash() {
        return null;
    }
}
