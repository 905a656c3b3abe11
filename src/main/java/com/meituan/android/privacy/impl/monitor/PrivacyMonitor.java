package com.meituan.android.privacy.impl.monitor;

/**
 * Holds the monitor configuration the app gives at start.
 */
public class PrivacyMonitor {
    private static volatile PrivacyMonitorConfig sConfig;

    public static void init(PrivacyMonitorConfig config) {
        sConfig = config;
    }

    public static boolean isLogcatEnabled() {
        PrivacyMonitorConfig config = sConfig;
        return config != null && config.enableLogcat();
    }
}
