package com.meituan.android.common.metricx;

/**
 * Set-up entry of the metrics SDKs: getInstance() is the instance, setAppInfoSource(source) gives
 * the app's facts to {@link AppInfoHolder}.
 */
public final class MetricX {
    private static final MetricX INSTANCE = new MetricX();

    private MetricX() {
    }

    public static MetricX getInstance() {
        return INSTANCE;
    }

    public void setAppInfoSource(AppInfoHolder.AppInfoSource source) {
        AppInfoHolder.getInstance().infoSource = source;
    }
}
