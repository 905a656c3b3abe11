/*
 * Static holder for the latest Debug.MemoryInfo together with the uptime in milliseconds at which
 * it was set; each set replaces both.
 */
package com.meituan.metrics.common;

import android.os.Debug;
import android.os.SystemClock;

public final class MemoryInfoHolder {
    private static Debug.MemoryInfo memoryInfo;
    private static long memoryInfoTime;

    public static void setMemoryInfo(Debug.MemoryInfo memoryInfo) {
        MemoryInfoHolder.memoryInfo = memoryInfo;
        MemoryInfoHolder.memoryInfoTime = SystemClock.uptimeMillis();
    }
}
