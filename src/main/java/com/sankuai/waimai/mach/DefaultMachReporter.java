/*
 * Sends Mach telemetry to a metric monitor, to Logan and to speed-meter tasks. putTag records
 * named phases on a PhaseTimer, and reportSpeedMeter later turns those phases into speed-meter
 * steps. Both methods hold the DefaultMachReporter class lock, so recording and reporting never
 * overlap. Each reportMetrics call builds and sends its own MetricMonitor.
 */
package com.sankuai.waimai.mach;

import android.content.Context;

import com.dianping.monitor.impl.MetricMonitor;
import com.dianping.networklog.Logan;
import com.meituan.android.neohybrid.neo.report.NeoReportUtils;
import com.meituan.android.singleton.ContextSingleton;
import com.meituan.metrics.speedmeter.SpeedMeterTask;
import com.meituan.uuid.GetUUID;
import com.sankuai.waimai.mach.common.MachManager;
import com.sankuai.waimai.mach.log.LogLevel;
import com.sankuai.waimai.mach.model.data.PhaseTimer;
import com.sankuai.waimai.mach.utils.MachJson;

import java.util.Collections;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 默认的上报引擎 */
public final class DefaultMachReporter implements MachReporter {

  /** 模板数据上报 */
  public final void reportMetrics(Map<String, Number> tags, Map<String, String> fields) {
    int appVerCode = MachManager.getInstance().getVersion();
    Context context = ContextSingleton.getContext();
    MetricMonitor metricsPackage =
        new MetricMonitor(appVerCode, context, GetUUID.getInstance().getSyncUUID(context, null));
    // 提交tags
    if (tags.size() > 0) {
      // Both maps must be non-null because size() is called on them; each number becomes a
      // one-element float list under its key, and a null number throws.
      for (Map.Entry<String, Number> entry : tags.entrySet()) {
        metricsPackage.addValues(
            entry.getKey(), Collections.singletonList(entry.getValue().floatValue()));
      }
    }
    // 提交Fields
    if (fields.size() > 0) {
      for (Map.Entry<String, String> entry : fields.entrySet()) {
        // Fields are attached as tags, not as values.
        metricsPackage.addTag(entry.getKey(), entry.getValue());
      }
    }
    // 发送
    metricsPackage.send();
  }

  /** 写入Logan日志 */
  public final void log(int level, String tag, String data) {
    // A JSONException drops the entry silently; nothing is rethrown or logged.
    try {
      JSONObject to_Logan_Object = new JSONObject();
      String level_Str = "";
      // Level 1 gives "info", a level equal to LogLevel.infoLevel gives "error", and any other
      // level leaves the field empty.
      if (level == 1) {
        level_Str = "info";
      } else if (level == LogLevel.infoLevel) {
        level_Str = "error";
      }
      to_Logan_Object.put("level", level_Str);
      to_Logan_Object.put("business", "waimai");
      to_Logan_Object.put("category", "MachLogan");
      // A null data logs the fixed text "MachLogan" and drops the tag.
      if (data != null) {
        to_Logan_Object.put("log", tag + "," + data);
      } else {
        to_Logan_Object.put("log", "MachLogan");
      }
      Logan.w(to_Logan_Object.toString(), 64);
    } catch (JSONException e) {
    }
  }

  /** 记录一个阶段 */
  public final void putTag(String key, PhaseTimer timer) {
    if (timer != null) {
      synchronized (DefaultMachReporter.class) {
        // 同步访问计时数据
        timer.recordPhase(key);
      }
    }
  }

  public final void reportSpeedMeter(PhaseTimer timer) {
    // 对timer的信息进行上报
    if (timer != null) {
      SpeedMeterTask metricsPageLaunchSpeedMeterTask =
          SpeedMeterTask.create(timer.getName());
      // The base time is read once, so every step is that base plus its stored offset; for
      // example, offset 120 with base 5000 is recorded as 5120.
      long sysStartTime = NeoReportUtils.elapsedRealtime();
      // 空指针检测
      if (timer.getTimings() != null) {
        // 把所有开始结束的phase都更新进去
        synchronized (DefaultMachReporter.class) {
          // 同步访问计时数据
          for (Map.Entry<String, Long> entry : timer.getTimings().entrySet()) {
            metricsPageLaunchSpeedMeterTask.recordStep(entry.getKey(), entry.getValue() + sysStartTime);
          }
          // Nothing is reported when the timer or its timings is null.
          metricsPageLaunchSpeedMeterTask.report();
        }
      }
    }
  }

  /** 序列化map，结果不使用 */
  public final void serializeMap(Map map) {
    // The JSON result is discarded.
    MachJson.getInstance().toJson(map);
  }
}
