/*
 * Exposes the shared NetReportCache to AbsNetReportProvider callers, answering time-range queries
 * with colored requests cached in that range.
 */
package com.meituan.metrics.traffic.report;

import com.meituan.metrics.AbsNetReportProvider;

import java.util.List;

public class NetReportProviderImpl extends AbsNetReportProvider {
    @Override
    public final List<ReportEntry> getByTimeRange(long begin, long end) {
        return NetReportCache.getInstance().getRequestsInRange(begin, end);
    }
}
