/*
 * Hands one ColorInterval every report in intervalsByTime that overlaps the range from fromKey to
 * toTime, holding the map's lock throughout.
 */
package com.meituan.metrics.traffic.report;

import java.util.List;

public final class CacheRangeTask implements Runnable {
  public final NetReportCache cache;
  public final long fromKey;
  public final long toTime;
  public final NetReportCache.ColorInterval callback;

  public CacheRangeTask(NetReportCache cache, long fromKey, long toTime,
      NetReportCache.ColorInterval callback) {
    this.cache = cache;
    this.fromKey = fromKey;
    this.toTime = toTime;
    this.callback = callback;
  }

  @Override public final void run() {
    NetReportCache cache = this.cache;
    long from = this.fromKey;
    long to = this.toTime;
    NetReportCache.ColorInterval callback = this.callback;
    synchronized (cache.intervalsByTime) {
      for (List<NetReportCache.CoreImageReport> coreImageReports : cache.intervalsByTime
          .tailMap(from, true).values()) {
        for (NetReportCache.CoreImageReport coreImageReport : coreImageReports) {
          // Keys are report end times, so tailMap keeps the reports ending at or after from; this
          // check then drops those that begin after to.
          if (coreImageReport.begin <= to) {
            callback.applyToImage(coreImageReport);
          }
        }
      }
    }
  }
}
