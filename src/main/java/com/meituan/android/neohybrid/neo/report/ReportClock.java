package com.meituan.android.neohybrid.neo.report;

/**
 * The reports' clock: currentTimeMillis() is the current wall-clock time in milliseconds.
 */
public final class ReportClock {

    private ReportClock() {
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
