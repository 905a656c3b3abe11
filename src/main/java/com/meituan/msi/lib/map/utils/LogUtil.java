package com.meituan.msi.lib.map.utils;

import com.meituan.msi.log.ApiLog;

/**
 * Logging of the map component, written to the MSI log with a map prefix.
 */
public class LogUtil {
    private static final String PREFIX = "MsiMap: ";

    public static void loganI(String msg) {
        ApiLog.loganLogic(PREFIX + msg);
    }
}
