/*
 * Records one delivered location on the loader. It logs the request, stores the location as the
 * loader's last, and writes a location event. Every event is logged with the loader's status,
 * strategy, reportFlag and the silent flag. Once enough reports have gone through, the logger is
 * flushed and the loader's state is reset.
 */
package com.meituan.android.common.locate.loader;

import android.os.SystemClock;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.loader.strategy.PassiveStrategy;
import com.meituan.android.common.locate.platform.logs.LocationEventLogger;

final class LocationReportTask implements Runnable {
    final LocationDispatcher loader;
    final MtLocation location;
    final boolean fromCache;
    final long startTime;
    final long costTime;
    final long latency;
    final boolean silent;

    @Override
    public final void run() {
        loader.eventLogger.logRequest(loader.requestId);
        LocationDispatcher.setLastLocation(loader, location);
        // A fresh (non-cache) location under a PassiveStrategy is logged with -1 in every timing
        // slot and bypasses the reporter. Every other combination takes the timed path.
        if (!fromCache && loader.strategy instanceof PassiveStrategy) {
            LocationEventLogger eventLogger = loader.eventLogger;
            eventLogger.logLocation(location, -1L, -1L, -1L, loader.statusCode, -1L, -1L, loader.strategy, loader.reportFlag, silent);
        } else {
            if (loader.reporter != null) {
                loader.reporter.onReport(location, startTime, loader.timeoutMillis);
            }
            LocationEventLogger eventLogger = loader.eventLogger;
            // The fourth value is the time since the loader's requestStartTime, measured on the
            // elapsedRealtime clock.
            eventLogger.logLocation(location, startTime,
                    loader.lastLatency, SystemClock.elapsedRealtime() - loader.requestStartTime, loader.statusCode, costTime, latency, loader.strategy, loader.reportFlag, silent);
        }

        // The post-increment compares the value before increasing it. Counting from 0, runs 1 to
        // 61 see 0 to 60 and pass, and the 62nd run sees 61 and triggers the flush and reset.
        if (loader.reportCount++ > 60L) {
            loader.eventLogger.flush();
            loader.resetState();
        }
    }

    LocationReportTask(LocationDispatcher loader, MtLocation location, boolean fromCache, long startTime, long costTime, long latency, boolean silent) {
        this.loader = loader;
        this.location = location;
        this.fromCache = fromCache;
        this.startTime = startTime;
        this.costTime = costTime;
        this.latency = latency;
        this.silent = silent;
    }
}
