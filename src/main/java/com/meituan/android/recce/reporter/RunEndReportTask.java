/*
 * Reports the end of a run under recce_run_end. run writes the total duration as value, the show
 * duration as show_value when positive, an optional tag and the common parameters, then sends a
 * business event and a run-end metric. A second metric, recce_show_end, carrying the show duration
 * follows only when that duration is positive.
 */
package com.meituan.android.recce.reporter;

import com.meituan.android.recce.context.RecceContext2;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("all")
final class RunEndReportTask implements Runnable {
    private final long timestamp;
    private final String processStatus;
    private final float value;
    private final float showValue;
    private final String extraTag;
    private final RecceContext2 context;

    private RunEndReportTask(long timestamp, String processStatus, float value, float showValue, String extraTag, RecceContext2 context) {
        this.timestamp = timestamp;
        this.processStatus = processStatus;
        this.value = value;
        this.showValue = showValue;
        this.extraTag = extraTag;
        this.context = context;
    }

    @Override // java.lang.Runnable
    public final void run() {
        long timestamp = this.timestamp;
        String processStatus = this.processStatus;
        float value = this.value;
        float showValue = this.showValue;
        String extraTag = this.extraTag;
        RecceContext2 context = this.context;
        
        HashMap<String, Object> reportParams = new HashMap<>();
        reportParams.put("recce_timestamp", timestamp);
        reportParams.put("process_status", processStatus);
        reportParams.put("status", "success");
        reportParams.put("value", value);
        // StatisticsPlugin starts firstShowTime at Long.MAX_VALUE, so for a page never shown, now
        // minus that is hugely negative and both show_value and recce_show_end are skipped; a zero
        // value is skipped too.
        if (showValue > 0) {
            reportParams.put("show_value", showValue);
        }
        if (extraTag != null) {
            reportParams.put("extraTag", extraTag);
        }
        reportParams.putAll(RecceReporter.buildCommonParams(context));
        RecceReporter.reportBizEvent("recce_run_end", reportParams);
        ArrayList<Float> metrics = new ArrayList<>();
        metrics.add(value);
        RecceReporter.reportMetrics("recce_run_end", reportParams, metrics);

        if (showValue > 0) {
            ArrayList<Float> showMetrics = new ArrayList<>();
            showMetrics.add(showValue);
            // Reuses the run-end parameter map, so this metric also carries the value and
            // show_value tags.
            RecceReporter.reportMetrics("recce_show_end", reportParams, showMetrics);
        }
        RecceReporter.ensureNotNull("recce_run_end");
    }

    public static Runnable create(long timestamp, String processStatus, float value, float showValue, String extraTag, RecceContext2 context) {
        return new RunEndReportTask(timestamp, processStatus, value, showValue, extraTag, context);
    }
}
