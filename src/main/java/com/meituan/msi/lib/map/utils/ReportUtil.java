/*
 * Static helpers for reporting: raptorSendInfo wraps tag and value maps in an InfoReport and
 * passes it to the ReportManager singleton with an empty channel name. getTimeStamp reads an
 * optional timeStamp field from a JSON parameter object.
 */
package com.meituan.msi.lib.map.utils;

import com.google.gson.JsonObject;
import com.meituan.msi.lib.map.utils.report.InfoReport;
import com.meituan.msi.lib.map.utils.report.InfoReportRaptor;
import com.meituan.msi.lib.map.utils.report.ReportManager;

import java.util.Map;

/**
 * 记录日志,注意每个上报的必填字段处理
 */
public class ReportUtil {

    public static final int MSI_ERROR_STATUS_CODE = 1201;
    public static final String MTMAP_MSI_FS_TO_NATIVE_TIME = "MTMapMSIFSToNativeTime";
    public static final String MTMAP_MSI_FS_VIEW_READY_TIME = "MTMapMSIFSViewReadyTime";
    public static final String MTMAP_MSI_FS_MAP_READY_TIME = "MTMapMSIFSMapReadyTime";
    public static final String MTMAP_MSI_POINT_TO_NATIVE_TIME = "MTMapMSIPointToNativeTime";
    public static final String MTMAP_MSI_POINT_READY_TIME = "MTMapMSIPointReadyTime";
    public static final String MTMAP_MSI_LINE_TO_NATIVE_TIME = "MTMapMSILineToNativeTime";
    public static final String MTMAP_MSI_LINE_READY_TIME = "MTMapMSILineReadyTime";
    public static final String MTMAP_MSI_USE_DEFAULT_LINE_WIDTH = "MTMapMSIUseDefaultLineWidth";


    /**
     * Raptor 上报
     *
     * @param tags
     * @param values
     */
    public static void raptorSendInfo(Map<String, String> tags, Map<String, Float> values) {
        // Only the raptor field is set and ocean stays null; ReportManager queues the work on the
        // log executor, so it is not done within this call.
        InfoReport report = new InfoReport();
        report.raptor = new InfoReportRaptor(tags, values);
        reportRaptor(report);
    }

    /**
     * 释放 reporter
     */
    public static void destroy() {
    }

    /**
     * Returns 0 when params lacks timeStamp, when the value cannot be read as a long, or when
     * params is null, since the NullPointerException from has is caught as a RuntimeException.
     */
    public static long getTimeStamp(JsonObject params) {
        long res = 0;
        try {
            if (params.has("timeStamp")) {
                res = params.get("timeStamp").getAsLong();
            }
        } catch (RuntimeException e) {
        }
        return res;
    }

    private static void reportRaptor(InfoReport report) {
        ReportManager.getInstance().report("", report);
    }
}
