/*
 * Destination for finished reports: RecceReporter passes business events to sendEvent and metric
 * lists to sendMetrics.
 */
package com.meituan.android.recce.reporter;

import java.util.List;
import java.util.Map;

public interface ReportSink {

    void sendEvent(String eventName, Map params);

    void sendMetrics(String metricName, Map<String, Object> tags, List<Float> values);
}
