/*
 * Sends InfoReports through one shared instance. report drops null input, and reportRaptor hands
 * any raptor part to the log executor, where a null tags map becomes empty before tags and values
 * are passed on.
 */
package com.meituan.msi.lib.map.utils.report;

import android.util.ArrayMap;

import androidx.annotation.NonNull;

import com.sankuai.meituan.mapfoundation.datacollector.DataCollector;
import com.sankuai.meituan.mapfoundation.datacollector.JarvisInternals;

public class ReportManager {

  /**
   * 单例
   */
  private static class SingleHolder {
    /**
     * Created on the first getInstance call; JVM class initialisation guarantees it is built only
     * once.
     */
    private static final ReportManager INSTANCE = new ReportManager();
  }

  public static ReportManager getInstance() {
    return SingleHolder.INSTANCE;
  }

  /**
   * 上报汇总信息
   *
   * @param channelName 渠道名
   * @param infoReport 上报的汇总信息
   */
  public void report(String channelName, InfoReport infoReport) {
    if (infoReport == null) {
      return;
    }
    // Catches only failures while scheduling; exceptions inside the queued task are thrown on the
    // executor thread.
    try {
      reportRaptor(infoReport);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void reportRaptor(@NonNull InfoReport infoReport) {
    if (infoReport.raptor == null) {
      return;
    }

    MapReport.getLogExecutor().execute(new Runnable() {
      @Override
      public void run() {
        if (infoReport.raptor.tags == null) {
          infoReport.raptor.tags = new ArrayMap<>();
        }

        DataCollector.report(new JarvisInternals(infoReport.raptor.tags, infoReport.raptor.values), 0.1);
      }
    });
  }
}
