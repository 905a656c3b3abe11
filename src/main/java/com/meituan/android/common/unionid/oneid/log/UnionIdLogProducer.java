/*
 * Sends SDK log records through BabelLogger under a daily count limit. Callers pass JSON items
 * through reportStatistics or enqueueLogs, or a finished string through sendLog. Each entry point
 * first checks SdkStateUtil and then moves the work onto one shared single-thread executor. On
 * that thread, sendLog checks the count stored in OneIdCache, builds a Log with fixed extra
 * fields, and either reports it or holds it until BabelLogger is initialized.
 */
package com.meituan.android.common.unionid.oneid.log;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.dianping.nvnetwork.tnold.secure.SecureSession;
import com.meituan.android.common.babel.BabelLogger;
import com.meituan.android.common.kitefly.Log;
import com.meituan.android.common.unionid.oneid.OneIdHandler;
import com.meituan.android.common.unionid.oneid.cache.OneIdCache;
import com.meituan.android.common.unionid.oneid.oaid.OaidManager;
import com.meituan.android.common.unionid.oneid.statstics.StatisticsBatch;
import com.meituan.android.common.unionid.oneid.util.AppUtil;
import com.meituan.android.common.unionid.oneid.util.SdkStateUtil;
import com.sankuai.android.jarvis.Jarvis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UnionIdLogProducer {
  /**
   * Created lazily with double-checked locking; volatile makes a fully built instance visible to
   * other threads.
   */
  private static volatile UnionIdLogProducer instance;
  private final ExecutorService executor;
  private Context appContext;
  private final ArrayList pendingLogs;
  /**
   * Static flag shared by all callers: it is written on the executor thread and also read on the
   * caller's thread by the early check in sendLog.
   */
  private static volatile boolean reportLimitReached;

  /**
   * Only the context from the first call is used; contexts passed on later calls are ignored.
   */
  public static UnionIdLogProducer getInstance(Context context) {
    if (instance == null) {
      synchronized (UnionIdLogProducer.class) {
        if (instance == null) {
          instance = new UnionIdLogProducer(context);
        }
      }
    }
    return instance;
  }

  private UnionIdLogProducer(Context context) {
    new CopyOnWriteArrayList<>();
    // One worker thread runs the queued tasks in order, so pendingLogs and the stored count are
    // read and updated by only that thread.
    this.executor = Jarvis.newSingleThreadExecutor("unionid-log-producer");
    this.pendingLogs = new ArrayList<>();

    if (context == null) return;
    appContext = context.getApplicationContext();
  }

  public final void reportStatistics(StatisticsBatch batch, String metricsChannel) {
    if (!SdkStateUtil.isEnabled(this.appContext)) {
      return;
    }
    if (batch != null) {
      enqueueLogs(batch.items, metricsChannel, false);
    }
  }

  public final void enqueueLogs(
      List<JSONObject> elements,
      String tag,
      final boolean isRealTime) {
    if (!SdkStateUtil.isEnabled(this.appContext)) {
      return;
    }
    this.executor.execute(
        new Runnable() {
          @Override
          public final void run() {
            // The null or empty check runs on the executor thread, so an empty batch is dropped
            // without building a JSON array.
            if (elements == null || elements.size() == 0) return;
            JSONArray arr = new JSONArray(elements);
            try {
              // Any failure while sending is swallowed and is not reported back to the caller.
              sendLog(arr.toString(), tag, isRealTime);
            } catch (Throwable t) {
              // ignore
            }
          }
        });
  }

  public final void sendLog(
      final String content, final String tag, final boolean isRealTime) {
    if (!SdkStateUtil.isEnabled(this.appContext)) {
      return;
    }

    // This quick check skips queuing once the limit is known to be hit on the same day; the
    // executor repeats it because the flag may change before the task runs.
    if (reportLimitReached
        && !AppUtil.checkNaturalDayRefresh(
            OneIdCache.getInstance(this.appContext).getLastReportTime())) {
      return;
    }

    // If logging is off in OneIdHandler, only an app whose name matches one of three listed names
    // still sends.
    if (!OneIdHandler.getInstance(this.appContext).isEnableLog()) {
      String appName = AppUtil.getApplicationName(this.appContext);
      boolean isSensorDataSupport =
          !TextUtils.isEmpty(appName)
              && ("group".equals(appName)
                  || "waimai".equals(appName)
                  || "dianping_nova".equals(appName));
      if (!isSensorDataSupport) {
        return;
      }
    }

    executor.execute(
        new Runnable() {
          @Override
          public final void run() {
            if (reportLimitReached
                && !AppUtil.checkNaturalDayRefresh(
                    OneIdCache.getInstance(UnionIdLogProducer.this.appContext)
                        .getLastReportTime())) return;
            // A new natural day resets the stored count to 0, so the first send that day stores 1.
            boolean dayRefreshed =
                AppUtil.checkNaturalDayRefresh(
                    OneIdCache.getInstance(UnionIdLogProducer.this.appContext).getLastReportTime());
            int sendCount = 0;
            if (dayRefreshed) {
              reportLimitReached = false;
              OneIdCache.getInstance(UnionIdLogProducer.this.appContext).setReportCount(0);
            } else {
              // Example: a stored count of 200 still sends and stores 201. The next task then
              // reads 201, which is over 200, and returns. After a reset that allows 201 sends per
              // day.
              reportLimitReached = AppUtil.isExceedReportCount(UnionIdLogProducer.this.appContext);
              sendCount = OneIdCache.getInstance(UnionIdLogProducer.this.appContext).getReportCount();
              // 如果日志当天根据设定频率发送量查过一定数量，直接return
              if (sendCount > 200) {
                reportLimitReached = true;
              } else {
                reportLimitReached = false;
              }
            }
            if (reportLimitReached) return;

            Map<String, Object> optionalFields = new HashMap<>();
            optionalFields.put("unionidVersion", "2.0.40-c");
            optionalFields.put("local_id", AppUtil.getLocalId(UnionIdLogProducer.this.appContext));
            optionalFields.put(
                "uuid_session_id", SecureSession.getSessionId(UnionIdLogProducer.this.appContext));

            optionalFields.put(
                "isLimitAdTrackingEnabled", OaidManager.getInstance().isLimitAdTrackingEnabled());
            optionalFields.put(
                "harmonyOSVersion", OaidManager.getInstance().getHarmonyOsVersion());
            Log log =
                new Log.Builder(content)
                    .optional(optionalFields)
                    .tag(tag)
                    .reportChannel("data-sdk-uuid-log")
                    .lv4LocalStatus(true)
                    .build();
            // Until BabelLogger is initialized, logs are parked with their realtime flag and are
            // not counted; they go out with the next log sent after that.
            if (BabelLogger.isInitialized()) {
              // Held logs are flushed in the order they arrived, each with its own realtime flag,
              // before the current log is sent.
              for (Object o : UnionIdLogProducer.this.pendingLogs) {
                Pair p = (Pair) o;
                if ((Boolean) p.first) {
                  BabelLogger.reportRealTime((Log) p.second);
                } else {
                  BabelLogger.report((Log) p.second);
                }
              }
              UnionIdLogProducer.this.pendingLogs.clear();
              if (isRealTime) {
                BabelLogger.reportRealTime(log);
              } else {
                BabelLogger.report(log);
              }
              // Only the current log adds to the count, and the report time is stored so the next
              // day-refresh check can compare against it.
              OneIdCache.getInstance(UnionIdLogProducer.this.appContext).setReportCount(sendCount + 1);
              OneIdCache.getInstance(UnionIdLogProducer.this.appContext)
                  .setLastReportTime(System.currentTimeMillis());
            } else {
              UnionIdLogProducer.this.pendingLogs.add(new Pair(isRealTime, log));
            }
          }
        });
  }
}
