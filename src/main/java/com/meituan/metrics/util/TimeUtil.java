package com.meituan.metrics.util;

import android.os.Process;
import android.os.SystemClock;

import com.meituan.android.time.SntpClock;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Clock helpers of the metrics SDK: network-corrected wall time, monotonic time and day
 * boundaries in the device's time zone.
 */
public final class TimeUtil {
    private TimeUtil() {
    }

    public static long currentTimeMillisSNTP() {
        return SntpClock.currentTimeMillis();
    }

    public static long elapsedTimeMillis() {
        return SystemClock.elapsedRealtime();
    }

    /** Elapsed-realtime at which this process started. */
    public static long processStartElapsedTimeMillis() {
        return Process.getStartElapsedRealtime();
    }

    /** Today's date ("yyyy-MM-dd") by the network-corrected clock. */
    public static String currentDate() {
        return getSysDate(currentTimeMillisSNTP());
    }

    /** Today's date ("yyyy-MM-dd") by the device clock, as the daily traffic rows are keyed. */
    public static String currentSysDate() {
        return getSysDate(System.currentTimeMillis());
    }

    public static String getSysDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(millis));
    }

    public static String formatTimeStamp(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(millis));
    }

    /** Local midnight of today by the network-corrected clock. */
    public static long getDayStartMillis() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(currentTimeMillisSNTP());
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
