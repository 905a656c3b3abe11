/*
 * Stand-in for the fork of Fresco's FLog (not served). The fork's shrunk method names are kept, as the
 * callers use them; each logs (tag, message[, throwable]) or (tag, format, args...) through android.util.Log.
 */
package com.facebook.common.logging;

import android.util.Log;

public class FLog {
    protected FLog() {
    }

    /**
     * Every overload ends here and prints at once through Log.println; Fresco's FLog first asks
     * its logging delegate whether the level is loggable (the default delegate keeps WARN and
     * above), so verbose, debug and info lines print here that the library would drop.
     */
    private static void log(int priority, String tag, String msg, Throwable tr) {
        String text = msg == null ? "" : msg;
        if (tr != null) {
            text = text + '\n' + Log.getStackTraceString(tr);
        }
        Log.println(priority, tag == null ? "FLog" : tag, text);
    }

    private static String format(String fmt, Object... args) {
        try {
            return String.format(null, fmt, args);
        } catch (RuntimeException e) {
            return fmt;
        }
    }

    public static void v(String tag, String msg) {
        log(Log.VERBOSE, tag, msg, null);
    }

    public static void v(String tag, String msg, Throwable tr) {
        log(Log.VERBOSE, tag, msg, tr);
    }

    public static void v(String tag, String fmt, Object... args) {
        log(Log.VERBOSE, tag, format(fmt, args), null);
    }

    public static void v(Class<?> cls, String msg) {
        log(Log.VERBOSE, cls.getSimpleName(), msg, null);
    }

    public static void v(Class<?> cls, String msg, Throwable tr) {
        log(Log.VERBOSE, cls.getSimpleName(), msg, tr);
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable tr) {
        log(Log.DEBUG, tag, msg, tr);
    }

    public static void d(String tag, String fmt, Object... args) {
        log(Log.DEBUG, tag, format(fmt, args), null);
    }

    public static void d(Class<?> cls, String msg) {
        log(Log.DEBUG, cls.getSimpleName(), msg, null);
    }

    public static void d(Class<?> cls, String msg, Throwable tr) {
        log(Log.DEBUG, cls.getSimpleName(), msg, tr);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg, null);
    }

    public static void i(String tag, String msg, Throwable tr) {
        log(Log.INFO, tag, msg, tr);
    }

    public static void i(String tag, String fmt, Object... args) {
        log(Log.INFO, tag, format(fmt, args), null);
    }

    public static void i(Class<?> cls, String msg) {
        log(Log.INFO, cls.getSimpleName(), msg, null);
    }

    public static void i(Class<?> cls, String msg, Throwable tr) {
        log(Log.INFO, cls.getSimpleName(), msg, tr);
    }

    public static void c(String tag, String msg) {
        log(Log.DEBUG, tag, msg, null);
    }

    public static void c(String tag, String msg, Throwable tr) {
        log(Log.DEBUG, tag, msg, tr);
    }

    public static void c(String tag, String fmt, Object... args) {
        log(Log.DEBUG, tag, format(fmt, args), null);
    }

    public static void c(Class<?> cls, String msg) {
        log(Log.DEBUG, cls.getSimpleName(), msg, null);
    }

    public static void c(Class<?> cls, String msg, Throwable tr) {
        log(Log.DEBUG, cls.getSimpleName(), msg, tr);
    }

    public static void n(String tag, String msg) {
        log(Log.INFO, tag, msg, null);
    }

    public static void n(String tag, String msg, Throwable tr) {
        log(Log.INFO, tag, msg, tr);
    }

    public static void n(String tag, String fmt, Object... args) {
        log(Log.INFO, tag, format(fmt, args), null);
    }

    public static void n(Class<?> cls, String msg) {
        log(Log.INFO, cls.getSimpleName(), msg, null);
    }

    public static void n(Class<?> cls, String msg, Throwable tr) {
        log(Log.INFO, cls.getSimpleName(), msg, tr);
    }

    public static void g(String tag, String msg) {
        log(Log.WARN, tag, msg, null);
    }

    public static void g(String tag, String msg, Throwable tr) {
        log(Log.WARN, tag, msg, tr);
    }

    public static void g(String tag, String fmt, Object... args) {
        log(Log.WARN, tag, format(fmt, args), null);
    }

    public static void g(Class<?> cls, String msg) {
        log(Log.WARN, cls.getSimpleName(), msg, null);
    }

    public static void g(Class<?> cls, String msg, Throwable tr) {
        log(Log.WARN, cls.getSimpleName(), msg, tr);
    }

    public static void h(String tag, String msg) {
        log(Log.WARN, tag, msg, null);
    }

    public static void h(String tag, String msg, Throwable tr) {
        log(Log.WARN, tag, msg, tr);
    }

    public static void h(String tag, String fmt, Object... args) {
        log(Log.WARN, tag, format(fmt, args), null);
    }

    public static void h(Class<?> cls, String msg) {
        log(Log.WARN, cls.getSimpleName(), msg, null);
    }

    public static void h(Class<?> cls, String msg, Throwable tr) {
        log(Log.WARN, cls.getSimpleName(), msg, tr);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        log(Log.ERROR, tag, msg, tr);
    }

    public static void e(String tag, String fmt, Object... args) {
        log(Log.ERROR, tag, format(fmt, args), null);
    }

    public static void e(Class<?> cls, String msg) {
        log(Log.ERROR, cls.getSimpleName(), msg, null);
    }

    public static void e(Class<?> cls, String msg, Throwable tr) {
        log(Log.ERROR, cls.getSimpleName(), msg, tr);
    }

    public static void q(String tag, String msg) {
        log(Log.ERROR, tag, msg, null);
    }

    public static void q(String tag, String msg, Throwable tr) {
        log(Log.ERROR, tag, msg, tr);
    }

    public static void q(String tag, String fmt, Object... args) {
        log(Log.ERROR, tag, format(fmt, args), null);
    }

    public static void q(Class<?> cls, String msg) {
        log(Log.ERROR, cls.getSimpleName(), msg, null);
    }

    public static void q(Class<?> cls, String msg, Throwable tr) {
        log(Log.ERROR, cls.getSimpleName(), msg, tr);
    }

    public static void u(String tag, String msg) {
        log(Log.WARN, tag, msg, null);
    }

    public static void u(String tag, String msg, Throwable tr) {
        log(Log.WARN, tag, msg, tr);
    }

    public static void u(String tag, String fmt, Object... args) {
        log(Log.WARN, tag, format(fmt, args), null);
    }

    public static void u(Class<?> cls, String msg) {
        log(Log.WARN, cls.getSimpleName(), msg, null);
    }

    public static void u(Class<?> cls, String msg, Throwable tr) {
        log(Log.WARN, cls.getSimpleName(), msg, tr);
    }
}
