package com.meituan.metrics.util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * CPU facts and the device level (by cores and memory).
 */
public final class CpuUtils {
    /** Device levels. */
    public enum MetricsDeviceLevel {
        UN_KNOW, LOW, MIDDLE, HIGH, BEST;

        /** The level as a number, from 0 (unknown) to 4 (best). */
        public int getValue() {
            return ordinal();
        }
    }

    private static volatile MetricsDeviceLevel level;

    private CpuUtils() {
    }

    public static int getCoreCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    /** The level: by cores and total memory; UN_KNOW without a context on the first call. */
    public static MetricsDeviceLevel getDeviceLevel(Context context) {
        if (level != null) return level;
        if (context == null) return MetricsDeviceLevel.UN_KNOW;
        long totalMem = 0;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            totalMem = info.totalMem;
        } catch (Exception ignored) {
        }
        int cores = getCoreCount();
        long gb = (totalMem + (1L << 29)) >> 30;
        MetricsDeviceLevel result;
        if (totalMem <= 0) {
            result = MetricsDeviceLevel.UN_KNOW;
        } else if (cores <= 4 || gb < 3) {
            result = MetricsDeviceLevel.LOW;
        } else if (cores <= 6 || gb < 6) {
            result = MetricsDeviceLevel.MIDDLE;
        } else if (gb < 8) {
            result = MetricsDeviceLevel.HIGH;
        } else {
            result = MetricsDeviceLevel.BEST;
        }
        level = result;
        return result;
    }
}
