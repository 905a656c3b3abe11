/*
 * Reports the native-end stage under the fixed event name bus_kernal_native_end. run merges the
 * caller's extras, the state string captured by reportFloatValue, a success status and the float
 * value, adds the common parameters, and sends both a business event and a one-value metric.
 */
package com.meituan.android.recce.reporter;

import com.meituan.android.recce.context.RecceContext2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

@SuppressWarnings("all")
final class NativeEndReportTask implements Runnable {
    private final HashMap extras;
    private final long timestamp;
    private final String processStatus;
    private final float value;
    private final RecceContext2 context;
    private final String eventName;

    private NativeEndReportTask(HashMap extras, long timestamp, String processStatus, float value, RecceContext2 context) {
        this.extras = extras;
        this.timestamp = timestamp;
        this.processStatus = processStatus;
        this.value = value;
        this.context = context;
        // Set here rather than passed in, so create takes no event name.
        eventName = "bus_kernal_native_end";
    }

    @Override // java.lang.Runnable
    public final void run() {
        HashMap<String, Object> reportParams = new HashMap<>();
        if (extras != null) {
            reportParams.putAll(extras);
        }
        reportParams.put("recce_timestamp", timestamp);
        reportParams.put("process_status", processStatus);
        // Status is written as success in every report from this task.
        reportParams.put("status", "success");
        reportParams.put("value", value);
        reportParams.putAll(RecceReporter.buildCommonParams(context));
        RecceReporter.reportBizEvent(eventName, reportParams);
        ArrayList<Float> metrics = new ArrayList<>();
        // Unlike DoubleValueReportTask, the value is sent as is, so zero or negative values reach
        // the metric unchanged.
        metrics.add(value);
        RecceReporter.reportMetrics(eventName, reportParams, metrics);
        Objects.requireNonNull(eventName);
    }

    public static Runnable create(HashMap extras, long timestamp, String processStatus, float value, RecceContext2 context) {
        return new NativeEndReportTask(extras, timestamp, processStatus, value, context);
    }
}
