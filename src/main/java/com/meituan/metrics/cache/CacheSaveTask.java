/*
 * Background task that writes a shared ReportCacheState back through ReportCacheStore: the record
 * map under today's key, then the count stamped with today's day start.
 */
package com.meituan.metrics.cache;

import com.meituan.metrics.cache.db.ReportCacheStore;
import com.meituan.metrics.util.thread.AsyncTask2;

final class CacheSaveTask extends AsyncTask2 {
    @Override
    public final void execute() {
        ReportCacheStore.saveReportRecord(state.records, state.center);
        ReportCacheStore.saveReportCount(state.count, state.center);
    }

    final ReportCacheState state;

    CacheSaveTask(ReportCacheState state) {
        this.state = state;
    }
}
