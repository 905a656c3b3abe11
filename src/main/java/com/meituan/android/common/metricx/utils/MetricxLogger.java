/*
 * Formats each log call once and routes it either through a delegate, which decides both file
 * writing and console output, or, when no delegate is set, straight to the console filtered by the
 * debug flag.
 */
package com.meituan.android.common.metricx.utils;

import android.util.Log;

/**
 * Log of the metrics SDKs. Each call joins its arguments with spaces; the line goes to the
 * delegate (the app's log file) when it enables logging, and to the console when the delegate
 * allows it or no delegate is set and debug is on. Levels: d/debug, i/info, w/warn, e/error.
 */
public final class MetricxLogger {
    /** Where the lines go, set by the metrics SDK at init. */
    public interface Delegate {
        boolean isLogEnabled();

        void write(String tag, String message);

        String getProcessTag();

        boolean isConsoleLogEnabled();
    }

    private static volatile Delegate delegate;
    /**
     * Consulted only while no delegate is set; once a delegate is set, it alone decides.
     */
    public static volatile boolean debug;

    private MetricxLogger() {
    }

    public static void setDelegate(Delegate d) {
        delegate = d;
    }

    /**
     * Example: join("up", 3, null) gives "up 3 null". A Throwable adds its stack trace and a
     * nested array is joined recursively, and null args give "".
     */
    static String join(Object... args) {
        StringBuilder sb = new StringBuilder();
        if (args != null) {
            for (Object arg : args) {
                if (sb.length() > 0) sb.append(' ');
                if (arg instanceof Throwable) {
                    sb.append(Log.getStackTraceString((Throwable) arg));
                } else if (arg instanceof Object[]) {
                    sb.append(join((Object[]) arg));
                } else {
                    sb.append(arg);
                }
            }
        }
        return sb.toString();
    }

    private static void print(int level, String tag, Object... args) {
        Delegate d = delegate;
        String message = null;
        if (d != null) {
            try {
                // The message is joined only when some output needs it, and it is reused for the
                // console below.
                if (d.isLogEnabled()) {
                    message = join(args);
                    String processTag = d.getProcessTag();
                    // The process tag is prefixed with no space between it and the message.
                    d.write(tag, processTag == null ? message : processTag + message);
                }
                // If the delegate does not allow console output, the line ends here, whatever the
                // debug flag says.
                if (!d.isConsoleLogEnabled()) return;
            } catch (Throwable ignored) {
                // A delegate that throws drops the whole line, console included, so a delegate
                // failure never reaches the caller.
                return;
            }
        } else if (!debug && level < Log.WARN) {
            // With no delegate, DEBUG and INFO lines print only when debug is on; WARN and ERROR
            // lines always print.
            return;
        }
        // A null tag becomes Metricx only on the console; the delegate received the null
        // unchanged.
        Log.println(level, tag == null ? "Metricx" : tag, message != null ? message : join(args));
    }

    public static void d(String tag, Object... args) {
        print(Log.DEBUG, tag, args);
    }

    public static void debug(String tag, Object... args) {
        print(Log.DEBUG, tag, args);
    }

    public static void i(String tag, Object... args) {
        print(Log.INFO, tag, args);
    }

    public static void info(String tag, Object... args) {
        print(Log.INFO, tag, args);
    }

    public static void w(String tag, Object... args) {
        print(Log.WARN, tag, args);
    }

    public static void warn(String tag, Object... args) {
        print(Log.WARN, tag, args);
    }

    public static void e(String tag, Object... args) {
        print(Log.ERROR, tag, args);
    }

    public static void error(String tag, Object... args) {
        print(Log.ERROR, tag, args);
    }

    public static void log(String tag, String message) {
        print(Log.DEBUG, tag, message);
    }

    public static void logArgs(String tag, Object... args) {
        print(Log.DEBUG, tag, args);
    }

    public static void logf(String tag, String message, Object arg) {
        // The message and argument are joined with a space; no format placeholders are filled.
        print(Log.DEBUG, tag, message, arg);
    }

    public static void logError(String tag, String message) {
        print(Log.ERROR, tag, message);
    }

    public static void logThrowable(String tag, String message, Throwable t) {
        print(Log.ERROR, tag, message, t);
    }
}
