/*
 * Compares timestamps by whole days counted from the epoch with no time zone applied, so
 * 86,399,999 and 86,400,000 ms differ.
 */
package com.meituan.android.mrn.utils;

public class TimeUtils {

    // 一天的毫秒数
    public static final long ONE_DAY_MILLIS = 1000 * 60 * 60 * 24;

    public static boolean isToday(long timestamp) {
        return isSameDay(timestamp, System.currentTimeMillis());
    }

    public static boolean isSameDay(long timestamp1, long timestamp2) {
        return (timestamp2 / ONE_DAY_MILLIS) == (timestamp1 / ONE_DAY_MILLIS);
    }
}
