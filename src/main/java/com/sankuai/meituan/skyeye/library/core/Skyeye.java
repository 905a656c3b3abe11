/*
 * Static entry point for reporting events: each report call gets the lazily created
 * SkyeyeMonitorImpl and forwards its arguments unchanged, adding a message only in
 * reportWithMessage.
 */
package com.sankuai.meituan.skyeye.library.core;

import java.util.HashMap;
import java.util.Map;

public final class Skyeye {
    public static final int LOG_LEVEL = 0;
    /**
     * Volatile, so the double-checked creation in getMonitor publishes a fully built monitor to
     * other threads.
     */
    private static volatile SkyeyeMonitorImpl monitor;

    static {
        new HashMap<>();
    }

    private Skyeye() {
    }

    public static ISkyeyeMonitor getMonitor() {
        if (monitor == null) {
            synchronized(Skyeye.class) {
                if (monitor == null) {
                    monitor = new SkyeyeMonitorImpl();
                }
            }
        }

        return monitor;
    }

    public static void reportWithMessage(String business, String module, String type, String message, Map<String, Object> commonParamsMap) {
        ISkyeyeMonitor skyeyeMonitor = getMonitor();
        skyeyeMonitor.reportEventWithMessage(business, module, type, message, commonParamsMap);
    }

    public static void reportEvent(String business, String module, String type, Map<String, Object> commonParamsMap) {
        ISkyeyeMonitor skyeyeMonitor  = getMonitor();
        skyeyeMonitor.reportEvent(business, module, type, commonParamsMap);
    }

    public static synchronized void ensureInitialized() {}
}
