package com.meituan.android.common.metricx.config;

import java.util.Map;

/**
 * The metrics SDKs' remote config (Horn type "metricx"), read by Gson.
 */
public class MetricXConfigBean {
    public boolean traffic_enable = true;
    public boolean traffic_report_enable = true;
    public long traffic_report_interval = 60000L;
    public Map<String, Object> extras;
}
