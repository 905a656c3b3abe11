package com.meituan.android.common.metricx;

/**
 * The app's facts for the metrics SDKs. The app sets its source at launch (b_2); the combined
 * view of all sources is {@link AppInfoRegistry#getInfoProvider()}.
 */
public final class AppInfoHolder {
    private static final AppInfoHolder INSTANCE = new AppInfoHolder();

    /** The app's source, or null before the set-up task ran. */
    public volatile AppInfoSource infoSource;

    private AppInfoHolder() {
    }

    public static AppInfoHolder getInstance() {
        return INSTANCE;
    }

    /** The combined facts: the app's source first, then the SDK configs. */
    public AppInfoSource getAppInfo() {
        return AppInfoRegistry.getInfoProvider();
    }

    /** Facts of the app; each getter has an "unknown" default ("" or -1). */
    public abstract static class AppInfoSource {
        public String getApkHash() {
            return "";
        }

        public String getAppName() {
            return "";
        }

        public String getAppVersion() {
            return "";
        }

        public long getAreaId() {
            return -1;
        }

        public String getBuildVersion() {
            return "";
        }

        public String getChannel() {
            return "";
        }

        public long getCityId() {
            return -1;
        }

        public String getCityName() {
            return "";
        }

        public String getToken() {
            return "";
        }

        public String getUserId() {
            return "";
        }

        public String getUuid() {
            return "";
        }

        public long getVersionCode() {
            return -1;
        }
    }
}
