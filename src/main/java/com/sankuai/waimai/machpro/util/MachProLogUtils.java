/*
 * Sends SDK log messages to two sinks: the runtime's monitor, cast to MachProMonitorImpl, and
 * standard output when the config's debug flag is set. Each call fetches the monitor and config
 * from the MachProRuntime singleton, so the calls follow runtime changes. A null monitor or config
 * just skips that sink. printLog checks the debug flag again, so console output stays gated even
 * when a caller has not checked it.
 */
package com.sankuai.waimai.machpro.util;

import com.sankuai.waimai.machpro.MachProConfig;
import com.sankuai.waimai.machpro.MachProRuntime;
import com.sankuai.waimai.machpro.monitor.MachProMonitor;
import com.sankuai.waimai.machpro.monitor.MachProMonitorImpl;
import com.sankuai.waimai.mach.log.LogLevel;

/**
 * Content: MachPro log 日志输出工具类
 **/
public final class MachProLogUtils {

  /**
   * Monitor only, at level 1, with no console output.
   */
  public static void logCustom(String msg) {
    MachProMonitor machProMonitor = MachProRuntime.getInstance().getMonitor();
    if (machProMonitor != null) {
      int level = LogLevel.infoLevel;
      ((MachProMonitorImpl) machProMonitor).log(1, "machpro_log_custom", msg);
    }
  }

  /**
   * Console only, in debug, with a fixed message.
   */
  public static void reportAnimError() {
    MachProConfig machProConfig = MachProRuntime.getInstance().getConfig();
    if (machProConfig != null && machProConfig.debug) {
      printLog("MPAnim", "Anim Attr Error");
    }
  }

  /**
   * Reports to the monitor at LogLevel.infoLevel, then echoes to the console in debug.
   */
  public static void logSdkError(String msg) {
    MachProMonitor machProMonitor = MachProRuntime.getInstance().getMonitor();
    if (machProMonitor != null) {
      int level = LogLevel.infoLevel;
      ((MachProMonitorImpl) machProMonitor).log(level, "machpro_log_sdk: ", msg);
    }
    MachProConfig machProConfig = MachProRuntime.getInstance().getConfig();
    if (machProConfig != null && machProConfig.debug) {
      printLog("machpro_log_sdk: ", msg);
    }
  }

  /**
   * Same as logSdkError except the monitor level is the literal 1.
   */
  public static void logSdkInfo(String msg) {
    MachProMonitor machProMonitor = MachProRuntime.getInstance().getMonitor();
    if (machProMonitor != null) {
      int level = LogLevel.infoLevel;
      ((MachProMonitorImpl) machProMonitor).log(1, "machpro_log_sdk: ", msg);
    }
    MachProConfig machProConfig = MachProRuntime.getInstance().getConfig();
    if (machProConfig != null && machProConfig.debug) {
      printLog("machpro_log_sdk: ", msg);
    }
  }

  /**
   * Console only; nothing reaches the monitor.
   */
  public static void logSdkDebug(String msg) {
    MachProConfig machProConfig = MachProRuntime.getInstance().getConfig();
    if (machProConfig != null && machProConfig.debug) {
      printLog("machpro_log_sdk: ", msg);
    }
  }

  private static void printLog(String tag, String msg) {
    MachProConfig machProConfig = MachProRuntime.getInstance().getConfig();
    if (machProConfig == null || !machProConfig.debug) {
      return;
    }
    // Tag and message are joined with no separator, so "MPAnim" with "Anim Attr Error" prints
    // "MPAnimAnim Attr Error".
    System.out.println(tag + msg);
  }

}
