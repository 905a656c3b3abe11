/*
 * Truncates epoch-millisecond timestamps to the start of their day in the default time zone, using
 * Calendar, alongside shared SimpleDateFormat patterns.
 */
package com.meituan.android.base.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class DateUtils {

    private static final SimpleDateFormat SHORT_DATE_FORMAT = new SimpleDateFormat("yyyy-M-d");

    private static final SimpleDateFormat SHORT_DATETIME_FORMAT = new SimpleDateFormat("yyyy-M-d HH:mm");

    private static final SimpleDateFormat NORMAL_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    private static final SimpleDateFormat MERGE_DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");

    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss");

    public static long truncateToDay(long source) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(source);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // clear() resets every field, including hour, minute, second and millisecond, so set(year,
        // month, day) yields midnight; a time of 15:30 returns that day's 00:00:00.000.
        calendar.clear();
        calendar.set(year, month, day);
        return calendar.getTimeInMillis();
    }
}
