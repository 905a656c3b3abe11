/*
 * Expires old reports from the shared NetReportCache, then turns a still-pending request into a
 * CoreImageReport, lets each overlapping ColorInterval apply to it and files it in intervalsByTime
 * keyed by its end time. Each step takes its own lock: intervalsByTime for expiry and filing, and
 * the cache itself for the interval walk.
 */
package com.meituan.metrics.traffic.report;

import com.squareup.picasso.RequestTrace;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public final class CacheInsertTask implements Runnable {
  public final RequestTrace request;
  public final int action;
  public final long timestamp;

  public CacheInsertTask(RequestTrace request, int action, long timestamp) {
    this.request = request;
    this.action = action;
    this.timestamp = timestamp;
  }

  @Override
  public final void run() {
    final RequestTrace request = this.request;
    final int action = this.action;
    long timestamp = this.timestamp;
    NetReportCache cache = NetReportCache.InstanceHolder.INSTANCE;
    // drop reports that are older than the expire duration
    synchronized (cache.intervalsByTime) {
      // With a timestamp of 10000 and an expire duration of 3000, every key up to and including
      // 7000 is removed and reported.
      long expireBefore = timestamp - NetReportCache.config.neoCoreImageExpireDurationMillis;
      // The keys are copied first because removing entries while iterating the live headMap view
      // would fail.
      for (Long key : new ArrayList<>(cache.intervalsByTime.headMap(expireBefore, true).keySet())) {
        List<NetReportCache.CoreImageReport> expired =
            NetReportCache.InstanceHolder.INSTANCE.intervalsByTime.remove(key);
        if (expired == null) {
          continue;
        }
        for (NetReportCache.CoreImageReport report : expired) {
          report.reportCoreImage();
        }
      }
    }

    if (request != null) {
      NetReportCache pendingCache = NetReportCache.InstanceHolder.INSTANCE;
      // Only a request that pendingImages still held is processed; if remove returns false, the
      // task ends here.
      if (pendingCache.pendingImages.remove(request)) {
        int cacheType = request.cacheType;
        // A cacheType of 1 or 2 leaves the request removed from pending but unrecorded.
        if (cacheType != 1 && cacheType != 2) {
          NetReportCache.CoreImageReport curr = new NetReportCache.CoreImageReport(request);
          long end = request.endRequestTime;
          // Action 2 stamps the task time as the end. Otherwise the request's own endRequestTime
          // becomes both end and map key.
          if (action == 2) {
            request.errCode = 2002;
            request.endRequestTime = timestamp;
          } else {
            timestamp = end;
          }
          curr.end = timestamp;
          // apply the report to every interval that overlaps it
          synchronized (pendingCache) {
            for (NetReportCache.ColorInterval interval
                : (ArrayList<NetReportCache.ColorInterval>) pendingCache.intervals) {
              // Inclusive overlap test: an interval from 100 to 200 matches a report from 150 to
              // 250, and also one that ends exactly at 100.
              if (interval.begin <= curr.end && curr.begin <= interval.end) {
                interval.applyToImage(curr);
              }
            }
          }
          TreeMap<Long, List<NetReportCache.CoreImageReport>> intervalsByTime =
              NetReportCache.InstanceHolder.INSTANCE.intervalsByTime;
          synchronized (intervalsByTime) {
            // Reports with the same end time share one list under that key.
            List<NetReportCache.CoreImageReport> reports = intervalsByTime.get(timestamp);
            if (reports == null) {
              reports = new ArrayList<>();
              intervalsByTime.put(timestamp, reports);
            }
            reports.add(curr);
          }
        }
      }
    }
  }
}
