package com.meituan.msi.util;

import androidx.annotation.Nullable;

/**
 * The front end's own MSI config (set through the private registerMsiFeConfigChange API): whether
 * the app is a debug build and whether call durations are reported.
 */
public class MsiFeConfig {
    @Nullable
    private static volatile FeConfig feConfig;

    @Nullable
    public static FeConfig getFeConfig() {
        return feConfig;
    }

    public static void setFeConfig(@Nullable FeConfig config) {
        feConfig = config;
    }

    public static boolean isDisableDurationReport() {
        FeConfig config = feConfig;
        return config != null && config.disableDurationReport;
    }

    public static class FeConfig {
        public boolean isDebug;
        public boolean disableDurationReport;

        public boolean appIsDebug() {
            return isDebug;
        }
    }
}
