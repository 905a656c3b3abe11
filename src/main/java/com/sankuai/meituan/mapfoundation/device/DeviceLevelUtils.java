/*
 * Rates the device from its total RAM, rounded to whole GiB, and the processor count the runtime
 * reports.
 */
package com.sankuai.meituan.mapfoundation.device;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Rates the device by memory and cores: 0 unknown, 1 low, 2 middle, 3 high.
 */
public final class DeviceLevelUtils {

    public static final int LEVEL_UNKNOWN = 0;
    public static final int LEVEL_LOW = 1;
    public static final int LEVEL_MIDDLE = 2;
    public static final int LEVEL_HIGH = 3;

    private DeviceLevelUtils() {
    }

    public static int getDeviceLevel(Context context) {
        if (context == null) {
            return LEVEL_UNKNOWN;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return LEVEL_UNKNOWN;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // Adding half a GiB before the shift rounds to the nearest GiB: 5.6 GiB gives 6 and 5.4
        // GiB gives 5.
        long gb = (info.totalMem + (1L << 29)) >> 30;
        int cores = Runtime.getRuntime().availableProcessors();
        // Zero or negative total memory means the system reported nothing usable.
        if (info.totalMem <= 0) {
            return LEVEL_UNKNOWN;
        }
        // Both thresholds must hold: 6 GiB with 8 cores is high, 8 GiB with 6 cores falls to
        // middle, and 2 GiB is low whatever the core count.
        if (gb >= 6 && cores >= 8) {
            return LEVEL_HIGH;
        }
        if (gb >= 3 && cores >= 4) {
            return LEVEL_MIDDLE;
        }
        return LEVEL_LOW;
    }
}
