/*
 * Holds the per-context params that NeoReportSender merges into each report, and registers SDK
 * version and container type as common statistics params.
 */
package com.meituan.android.neohybrid.neo.report;

import com.meituan.android.paybase.utils.StatisticsUtils;

import java.util.HashMap;
import java.util.Map;

public final class NeoReportData {

    public HashMap params;

    public NeoReportData() {
        params = new HashMap();
    }

    public static void reportSdkInfo() {
        HashMap<String, Object> reportMap = new HashMap<>();
        reportMap.put("neo_sdk_version", "1.0.0");
        reportMap.put("nb_container", "hybrid");
        StatisticsUtils.addCommonParams("com.meituan.android.neohybrid.neo.report.NeoReportController", reportMap);
    }

    public final Map<String, Object> toMap() {
        // Returns a copy so senders can add call params without changing the shared ones.
        return new HashMap(this.params);
    }

    public final Object getNeoStatus() {
        return this.params.get("neo_status");
    }

}
