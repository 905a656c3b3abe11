/*
 * Holds configuration and a record of a JS thread priority change: the enable flag, high and low
 * priority values, the original and new priority, timestamps and a restore reason, which toJson
 * serializes. The two static helpers take an engine and check, in order, for a null runtime, an
 * active rollback flag, a missing manager and then a service instance. reportUnavailable sends the
 * first failing reason to the callback. notifyRestore returns at the first check that stops it.
 */
package com.meituan.msc.common.utils;

import android.os.Process;

import java.util.Objects;

import org.json.JSONObject;

import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;

/**
 * JS 线程优先级管理
 */
public final class JsThreadPriorityManager {
  /**
   * Used both as the "type" value in toJson and as the log tag for its errors.
   */
  private final String type = "msc_jsThreadPriorityManager";
  private final boolean enable;
  private final int highPriority;
  private final int lowPriority;
  private int originalPriority;
  private int newPriority;
  // 记录修改时的时间戳
  private long priorityIncreaseTimestamp;
  // 记录恢复时的时间戳
  private long priorityRestoreTimestamp;
  private boolean adjusted = false;
  private boolean restored = false;
  RestoreReason restoreReason;

  public JsThreadPriorityManager(boolean enable, int highPriority, int lowPriority) {
    this.enable = enable;
    this.highPriority = highPriority;
    this.lowPriority = lowPriority;

    // Reads the priority of the thread running the constructor; the value is not stored in
    // originalPriority.
    int tid = Process.myTid();
    Process.getThreadPriority(tid);
    MSCLogger.debug();
  }

  public interface ErrorCallback {
    void onError(String errorMessage);
  }

  /**
   * 检测 JS 线程优先级调整管理器是否不可用
   *
   * @param runtime       运行时实例
   * @param eventName     事件名称
   * @param errorCallback 错误回调接口
   */
  public static void reportUnavailable(MSCEngine runtime, String eventName, ErrorCallback errorCallback) {
    // errorCallback must be non-null whenever a check fails, or onError throws
    // NullPointerException. Only the first failing reason is reported.
    if (runtime == null) {
      MSCLogger.debug();
      errorCallback.onError("runtime is null");
      return;
    }
    if (runtime.jsThreadPriorityRollback) {
      MSCLogger.debug();
      errorCallback.onError("rollback is on");
      return;
    }
    if (runtime.getJsThreadPriorityManager() == null) {
      MSCLogger.debug();
      errorCallback.onError("jsThreadPriorityManager is null");
      return;
    }
    MSCLogger.debug();
    // 存在 serviceInstance 时没有可用的处理路径
    if (runtime.getServiceInstance() != null) {
      // A service instance exists, so there is nothing to report.
      return;
    }
    MSCLogger.debug();
    errorCallback.onError("serviceInstance is null");
  }

  /**
   * 事件透传
   *
   * @param runtime   运行时实例
   * @param eventName 事件名称
   */
  public static void notifyRestore(MSCEngine runtime, String eventName, RestoreReason restoreReason) {
    // Checks the same conditions, in the same order, as reportUnavailable.
    if (runtime == null) {
      MSCLogger.debug();
      return;
    }
    if (runtime.jsThreadPriorityRollback) {
      MSCLogger.debug();
      return;
    }
    JsThreadPriorityManager manager = runtime.getJsThreadPriorityManager();
    if (manager == null) {
      MSCLogger.debug();
      return;
    }
    // A missing manager is logged and returns, as do a null runtime and an active rollback.
    Objects.requireNonNull(manager);
    MSCLogger.debug();
    // 存在 serviceInstance 时没有可用的处理路径
    if (runtime.getServiceInstance() != null) {
      return;
    }
  }

  /**
   * Exceptions from put are logged under the type tag, and the JSON built up to that point is
   * still returned.
   */
  public JSONObject toJson() {
    JSONObject json = new JSONObject();
    try {
      json.put("type", type);
      json.put("enable", enable);
      json.put("originalPriority", originalPriority);
      json.put("newPriority", newPriority);
      json.put("priorityIncreaseTimestamp", priorityIncreaseTimestamp);
      json.put("priorityRestoreTimestamp", priorityRestoreTimestamp);
      // With no reason set, null is passed, and Android's JSONObject.put removes the key instead
      // of storing a JSON null.
      json.put("restoreReason", restoreReason == null ? null : restoreReason.name());
    } catch (Exception e) {
      MSCLogger.error(type, "Failed to create JSON object", e);
    }
    return json;
  }

  /**
   * Serialized by its name() string in toJson.
   */
  public enum RestoreReason {
    FFP_COMPLETE,
    PAGE_SWITCH,
    TIMEOUT,
    NOT_ADJUSTED
  }

}
