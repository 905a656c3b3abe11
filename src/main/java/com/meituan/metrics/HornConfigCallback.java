/*
 * Horn callback that parses the metricx config JSON into the shared MetricXConfigManager bean and
 * pushes it out. On a failed fetch it only logs and keeps the previous bean. On a parse exception
 * or a null result it installs a default bean, so the bean is non-null before TrafficReporter and
 * then each registered config listener receive it.
 */
package com.meituan.metrics;

import com.google.gson.Gson;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.common.metricx.config.MetricXConfigBean;
import com.meituan.android.common.metricx.config.MetricXConfigManager;
import com.meituan.android.common.metricx.utils.MetricxLogger;
import com.meituan.metrics.traffic.report.TrafficReporter;

import java.util.Objects;

public final class HornConfigCallback implements HornCallback {
    public final Metrics metrics;

    public HornConfigCallback(final Metrics metrics) {
        this.metrics = metrics;
    }

    @Override
    public final void onChanged(boolean z, String str) {
        // Throws NullPointerException here if the callback was built with a null Metrics.
        Objects.requireNonNull(this.metrics);
        if (!z) {
            MetricxLogger.log("Metrics", "Error in Horn config metricx: " + str);
            return;
        }
        MetricxLogger.log("Metrics", "Horn config metricx: " + str);
        try {
            MetricXConfigManager.metricXConfigBean = new Gson().fromJson(str, MetricXConfigBean.class);
        } catch (Exception e) {
            MetricxLogger.logArgs("Metricx", "initMetricsWithHornConfig() failed to get metricx config: ", e.getMessage());
            MetricXConfigManager.metricXConfigBean = new MetricXConfigBean();
        }
        // Gson returns null rather than throwing for empty input, so this covers what the catch
        // does not.
        if (MetricXConfigManager.metricXConfigBean == null) {
            MetricXConfigManager.metricXConfigBean = new MetricXConfigBean();
        }
        TrafficReporter.getInstance().updateConfig(MetricXConfigManager.metricXConfigBean);
        for (MetricXConfigManager.MetricXConfigListener aVar : MetricXConfigManager.getInstance().getMetricXConfigListeners()) {
            aVar.onConfigChanged(MetricXConfigManager.metricXConfigBean);
        }
    }
}
