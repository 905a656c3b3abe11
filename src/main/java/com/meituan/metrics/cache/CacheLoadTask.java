/*
 * Background task that fills a shared ReportCacheState from ReportCacheStore with today's record
 * map (or the state's current map if none is stored) and today's report count.
 */
package com.meituan.metrics.cache;

import com.meituan.metrics.cache.db.ReportCacheStore;
import com.meituan.metrics.util.thread.AsyncTask2;

final class CacheLoadTask extends AsyncTask2 {
    @Override
    public final void execute() {
        state.records = ReportCacheStore.loadReportRecord(state.center, state.records);
        state.count = ReportCacheStore.getReportCount(state.center);
    }

    final ReportCacheState state;

    CacheLoadTask(ReportCacheState state) {
        this.state = state;
    }
}
