/*
 * Produces the current time as an HTTP-style GMT date string or as epoch milliseconds. The flag
 * chooses the source: SntpClock time or the device clock. Formatting uses one SimpleDateFormat per
 * thread, and each formatted string is also written to MssLog.
 */
package com.meituan.android.mss.utils;

import com.meituan.android.time.SntpClock;

import java.util.TimeZone;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {
    /**
     * SimpleDateFormat is not thread-safe, so each thread lazily gets its own instance. Locale.US
     * keeps weekday and month names in English whatever the device locale is.
     */
    private static ThreadLocal<SimpleDateFormat> dateFormat = new ThreadLocal() {
        protected final Object initialValue() {
            return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        }
    };

    public static String formatGmtDate(boolean useSntpClock) {
        if (useSntpClock) {
            long currentDate = SntpClock.currentTimeMillis();
            DateFormat formatter = (DateFormat) dateFormat.get();
            ((SimpleDateFormat) formatter).setTimeZone(TimeZone.getTimeZone("GMT"));
            String dateString = formatter.format(new Date(currentDate));
            MssLog.logLegacy("DateUtils", "current sntp date GMT format : " + dateString);
            return dateString;
        } else {
            Calendar currentDate = Calendar.getInstance();
            DateFormat formatter = (DateFormat) dateFormat.get();
            ((SimpleDateFormat) formatter).setTimeZone(TimeZone.getTimeZone("GMT"));
            String dateString = formatter.format(currentDate.getTime());
            MssLog.logLegacy("DateUtils", "current date GMT format : " + dateString);
            return dateString;

        }

    }

    public static long getTimeMillis(boolean useSntpClock) {
        if (useSntpClock) {
            return SntpClock.currentTimeMillis();
        } else {
            return System.currentTimeMillis();
        }
    }
}
