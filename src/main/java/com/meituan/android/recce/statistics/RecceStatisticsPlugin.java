/*
 * Plugin that, once init runs, registers itself as Recce's reporter, so Recce's events and metrics
 * pass through it. Events are written as system checks on the "pay" statistics channel. Metrics go
 * out through a new MetricMonitor for each call, under a fixed app id.
 */
package com.meituan.android.recce.statistics;

import android.content.Context;

import com.dianping.monitor.impl.MetricMonitor;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.recce.BasePlugin2;
import com.meituan.android.recce.Recce;
import com.meituan.android.recce.reporter.ReportSink;

import java.util.List;
import java.util.Map;

/**
 * 注册的 Recce 插件：初始化时把 Recce 的上报交给应用的统计——事件作为支付通道的系统检查（Lx），
 * 指标作为监控指标包（与混合容器的指标同一 app id）。
 */
public class RecceStatisticsPlugin extends BasePlugin2 implements ReportSink {
    private static final int METRICS_APP_ID = 26;

    @Override
    public void init(Context context) {
        // Until init is called, no reports are routed here.
        Recce.setReporter(this);
    }

    @Override
    public void sendEvent(String eventName, Map params) {
        Statistics.getChannel("pay").writeSystemCheck(null, eventName, params, null);
    }

    @Override
    public void sendMetrics(String metricName, Map<String, Object> tags, List<Float> values) {
        // The context comes from Recce.getContext(), so it must be available before any metric is
        // sent.
        MetricMonitor monitor = new MetricMonitor(METRICS_APP_ID, Recce.getContext());
        if (tags != null) {
            for (Map.Entry<String, Object> entry : tags.entrySet()) {
                // Tag values are turned into strings; a null value becomes the text "null".
                monitor.addTag(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        monitor.addValues(metricName, values);
        // Nothing is batched across calls; each sendMetrics builds and sends its own monitor.
        monitor.send();
    }

    @Override
    public String getName() {
        return "RecceStatisticsPlugin";
    }

    @Override
    public String getVersion() {
        return "1.26.0.7";
    }

    @Override
    public String[] getRequiredPermissions() {
        return new String[0];
    }
}
