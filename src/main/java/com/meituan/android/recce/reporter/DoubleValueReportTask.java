/*
 * Carries one double-valued report from the caller to whichever thread runs it: run assembles a
 * parameter map, then sends it as a business event and as a metric holding a single float value,
 * both under the same event name.
 */
package com.meituan.android.recce.reporter;

import com.meituan.android.recce.context.RecceContext2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

@SuppressWarnings("all")
final class DoubleValueReportTask implements Runnable {
    /**
     * Caller-supplied parameters, copied in first so that the fixed keys and the common parameters
     * written afterwards win any key clash.
     */
    private final HashMap extras;
    private final long timestamp;
    private final double value;
    private final RecceContext2 context;
    private final String eventName;

    private DoubleValueReportTask(HashMap extras, long timestamp, double value, RecceContext2 context, String eventName) {
        this.extras = extras;
        this.timestamp = timestamp;
        this.value = value;
        this.context = context;
        this.eventName = eventName;
    }

    @Override // java.lang.Runnable
    public final void run() {
        HashMap<String, Object> reportParams = new HashMap<>();
        if (extras != null) {
            reportParams.putAll(extras);
        }
        reportParams.put("recce_timestamp", timestamp);
        reportParams.put("value", value);
        // Common parameters go in last, so a neohybrid param or tag named value or recce_timestamp
        // would replace the entries set above.
        reportParams.putAll(RecceReporter.buildCommonParams(context));
        RecceReporter.reportBizEvent(eventName, reportParams);
        ArrayList<Float> metrics = new ArrayList<>();
        // non-positive values are reported as 1
        if (value > 0.0) {
            // The cast narrows to float: 2.5 becomes 2.5f, while a very large value loses
            // precision. NaN fails the test above and is reported as 1.
            metrics.add((float) value);
        } else {
            metrics.add(1.0F);
        }
        RecceReporter.reportMetrics(eventName, reportParams, metrics);
        Objects.requireNonNull(eventName);
    }

    public static Runnable create(HashMap extras, long timestamp, double value, RecceContext2 context, String eventName) {
        return new DoubleValueReportTask(extras, timestamp, value, context, eventName);
    }
}
