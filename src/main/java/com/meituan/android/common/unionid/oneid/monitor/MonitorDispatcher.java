/*
 * Gives monitoring code a static single-thread executor, created when the class loads, and a
 * static addListener entry point.
 */
package com.meituan.android.common.unionid.oneid.monitor;

import com.sankuai.android.jarvis.Jarvis;

import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;

public final class MonitorDispatcher {
  public static final int NONE = 0;

  static {
    new LinkedHashMap<>(30);
  }

  private static ExecutorService executor = Jarvis.newSingleThreadExecutor("unionId-monitor");

  public static void addListener(MonitorListener listener) {
    // ignore
  }
}
