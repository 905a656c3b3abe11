/*
 * Implements the monitor interface by choosing, on each call, between queuing the report through
 * ReportCacheMonitor and only resolving its belong value. reportEvent submits reports as normal
 * with no message, and reportEventWithMessage submits them as not normal with the message as
 * describe text.
 */
package com.sankuai.meituan.skyeye.library.core;

import java.util.Map;

public final class SkyeyeMonitorImpl implements ISkyeyeMonitor {
    ReportHandle reportCache;

    static final class ReportHandle {

        ReportHandle() {
        }
    }

    public SkyeyeMonitorImpl() {
        // The same ReportHandle is passed with every report, and a non-null handle makes
        // buildReportData set needReportProviderData.
        reportCache = new ReportHandle();
    }

    @Override
    public final void reportEvent(String business, String module, String type, Map commonMap) {
        if (com.facebook.debug.holder.a_2.b()) {
            ReportCacheMonitor.getInstance().submitReport(business, module, type, null, commonMap,true, reportCache);
        }else {
            // This branch builds no report, but resolveBelong may still remove "belong" from the
            // caller's map when business is "sdk_skyeye".
            String belong  = ReportDataParse.resolveBelong(business, commonMap);
            SkyeyeGuard.getInstance();
        }
    }

    @Override
    public final void reportEventWithMessage(String business, String module, String type, String message, Map commonMap) {
        if (com.facebook.debug.holder.a_2.b()) {
            ReportCacheMonitor.getInstance().submitReport(business, module, type, message, commonMap, false, reportCache);
        }else {
            String belong  = ReportDataParse.resolveBelong(business, commonMap);
            SkyeyeGuard.getInstance();
        }
    }
}
