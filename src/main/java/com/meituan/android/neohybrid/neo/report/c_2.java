package com.meituan.android.neohybrid.neo.report;

/**
 * The reports' clock: a() is the current wall-clock time in milliseconds.
 */
public final class c_2 {

    private c_2() {
    }

    public static long a() {
        return System.currentTimeMillis();
    }
}
