/*
 * Deferred task behind reportEvent: it merges the caller's parameters, a timestamp taken at call
 * time and the common parameters, then sends a business event and a metric whose only value is 1.
 */
package com.meituan.android.recce.reporter;

import com.meituan.android.recce.context.RecceContext2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;

final class ExtrasReportTask implements Runnable {
    /**
     * May be null, as reportLoadSoStart passes it; the report then holds only the timestamp and
     * the common parameters.
     */
    private final HashMap extras;
    private final long timestamp;
    private final RecceContext2 context;
    private final String eventName;

    private ExtrasReportTask(HashMap extras, long timestamp, RecceContext2 context, String eventName) {
        this.extras = extras;
        this.timestamp = timestamp;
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
        reportParams.putAll(RecceReporter.buildCommonParams(context));
        RecceReporter.reportBizEvent(eventName, reportParams);
        RecceReporter.reportMetrics(eventName, reportParams, Arrays.asList(new Float[]{1.0F}));
        // Throws NullPointerException for a null name, but only after both reports have gone out.
        Objects.requireNonNull(eventName);
    }

    public static Runnable create(HashMap extras, long timestamp, RecceContext2 context, String eventName) {
        return new ExtrasReportTask(extras, timestamp, context, eventName);
    }
}
