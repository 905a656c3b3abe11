package com.meituan.android.neohybrid.neo.report;

import com.meituan.android.paybase.utils.PayStatisticsSender;

import java.util.Map;

/**
 * Sends the container's reports to the pay analytics channel, under the container's caller name
 * (the one {@link NeoReportData#reportSdkInfo()} adds its common params to).
 */
final class NeoAnalyseReporter {

    static final String CATEGORY = "com.meituan.android.neohybrid.neo.report.NeoReportController";

    private NeoAnalyseReporter() {
    }

    /** A custom report: its params alone, as a monitoring event. */
    static void reportCustom(Map params) {
        NeoReportUtils.reportCatEvent("neo_custom", params);
    }

    /** An event (the action) of a page (the category), with its label. */
    static void reportEvent(String action, String category, String label, Map<String, Object> params) {
        PayStatisticsSender.reportCustom(category, action, label, params, 1, -1, CATEGORY);
    }

    /** A log event of a page (the category); it takes no label. */
    static void reportLog(String event, String category, Map<String, Object> params) {
        PayStatisticsSender.send(event, params, category, CATEGORY);
    }
}
