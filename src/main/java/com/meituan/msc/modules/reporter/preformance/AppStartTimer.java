/*
 * Provides the app start time, taken from the process start, in three forms: as a raw value, as a
 * value converted by TimeUtils.toWallTime for reporting, and as the time elapsed since then. Each
 * getter first fills the cached values lazily.
 */
package com.meituan.msc.modules.reporter.preformance;

import android.os.SystemClock;

import com.meituan.metrics.util.TimeUtil;
import com.meituan.msc.common.utils.TimeUtils;

/**
 * 获取应用启动时间，以进程启动时间为准
 */
public final class AppStartTimer {
    private static long processStartTime;
    private static long appStartTime;

    /**
     * Zero marks a value as not yet fetched, so each lookup runs only until it yields a non-zero
     * value.
     */
    private static void initTimes() {
        if (processStartTime == 0) {
            processStartTime = TimeUtil.processStartElapsedTimeMillis();
        }
        if (appStartTime == 0) {
            appStartTime = processStartTime;
        }
    }

    public static long getAppStartTime() {
        initTimes();
        return appStartTime;
    }

    public static long getAppStartTimeForReport() {
        initTimes();
        return TimeUtils.toWallTime(appStartTime);
    }

    public static long getElapsedSinceAppStart() {
        initTimes();
        return SystemClock.elapsedRealtime() - appStartTime;
    }
}
