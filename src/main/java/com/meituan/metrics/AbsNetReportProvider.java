package com.meituan.metrics;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The network requests the app made in a time range, for page reports (ServiceLoader key "net").
 */
public abstract class AbsNetReportProvider {
    /** One request: its parameters (url, sizes, times...) and details. */
    public static class ReportEntry {
        public final Map<String, Object> params;
        public final JSONObject details;

        public ReportEntry(Map<String, Object> params, JSONObject details) {
            this.params = params == null ? new HashMap<>() : params;
            this.details = details == null ? new JSONObject() : details;
        }
    }

    /** A request entry that is completed later (such as by its image's extra data). */
    public static class Callback extends ReportEntry {
        public Callback(Map<String, Object> params, JSONObject details) {
            super(params, details);
        }
    }

    public abstract List<ReportEntry> getByTimeRange(long begin, long end);
}
