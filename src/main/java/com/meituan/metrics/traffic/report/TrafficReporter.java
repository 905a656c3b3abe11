/*
 * Singleton holding the latest remote MetricX config for traffic reporting, and telling whether
 * the device is on a mobile network.
 */
package com.meituan.metrics.traffic.report;

import com.meituan.android.common.metricx.config.MetricXConfigBean;
import com.meituan.android.common.metricx.helpers.ContextHolder;
import com.meituan.android.common.metricx.utils.NetworkUtils;

/**
 * Traffic reporting settings (from the "metricx" remote config) and the network kind.
 */
public final class TrafficReporter {
    private static final TrafficReporter INSTANCE = new TrafficReporter();
    /**
     * Starts as a default bean, so getConfig never returns null; updateConfig ignores null and
     * keeps the last config it was given.
     */
    private volatile MetricXConfigBean config = new MetricXConfigBean();

    private TrafficReporter() {
    }

    public static TrafficReporter getInstance() {
        return INSTANCE;
    }

    public void updateConfig(MetricXConfigBean bean) {
        if (bean != null) config = bean;
    }

    public MetricXConfigBean getConfig() {
        return config;
    }

    public boolean isMobileNetwork() {
        return "mobile".equals(NetworkUtils.getNetworkType(ContextHolder.getInstance().getContext()));
    }
}
