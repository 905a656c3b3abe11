/*
 * Sends one timing measurement created by reportTimingWithTag. run writes the timestamp and state
 * captured at call time, a success status, the float duration and an optional tag, then adds the
 * common parameters and emits a business event plus a one-value metric under the given event name.
 */
package com.meituan.android.recce.reporter;

import com.meituan.android.recce.context.RecceContext2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

@SuppressWarnings("all")
final class ProcessTimingReportTask implements Runnable {
    private final long timestamp;
    private final String processStatus;
    private final float value;
    private final String extraTag;
    private final RecceContext2 context;
    private final String eventName;

    private ProcessTimingReportTask(long timestamp, String processStatus, float value, String extraTag, RecceContext2 context, String eventName) {
        this.timestamp = timestamp;
        this.processStatus = processStatus;
        this.value = value;
        this.extraTag = extraTag;
        this.context = context;
        this.eventName = eventName;
    }

    @Override // java.lang.Runnable
    public final void run() {
        HashMap<String, Object> reportParams = new HashMap<>();
        // No caller map here. The timestamp is the moment reportTimingWithTag was called, not the
        // moment this task runs on the executor.
        reportParams.put("recce_timestamp", timestamp);
        reportParams.put("process_status", processStatus);
        reportParams.put("status", "success");
        reportParams.put("value", value);
        // reportTiming passes a null tag, so its reports carry no extraTag key; onBundleLoad
        // passes the bundle name.
        if (extraTag != null) {
            reportParams.put("extraTag", extraTag);
        }
        reportParams.putAll(RecceReporter.buildCommonParams(context));
        RecceReporter.reportBizEvent(eventName, reportParams);
        ArrayList<Float> metrics = new ArrayList<>();
        metrics.add(value);
        RecceReporter.reportMetrics(eventName, reportParams, metrics);
        Objects.requireNonNull(eventName);
    }

    public static Runnable create(long timestamp, String processStatus, float value, String extraTag, RecceContext2 context, String eventName) {
        return new ProcessTimingReportTask(timestamp, processStatus, value, extraTag, context, eventName);
    }
}
