/*
 * Static logging facade over android.util.Log. Most overloads format their varargs through join,
 * which space-separates the arguments and appends the stack trace of the first Throwable found.
 * Info-level aliases route to info or log, and error aliases route to error. Only debug output is
 * gated, by a switch read lazily from Log.isLoggable on tag "MSC" or set through setDebugEnabled.
 * A null tag falls back to "MSC".
 */
package com.meituan.msc.modules.reporter;

import android.util.Log;

/**
 * MSC 日志门面：把 tag 与任意个参数拼成一行写入 android.util.Log。
 */
public final class MSCLogger {
    private static final String DEFAULT_TAG = "MSC";
    private static volatile boolean inited;
    private static volatile boolean debugEnabled;

    private MSCLogger() {
    }

    /** 首次调用时读取调试开关 */
    public static void ensureInit() {
        // Two threads may both run the isLoggable query on first use; they store the same result.
        if (!inited) {
            inited = true;
            debugEnabled = Log.isLoggable(DEFAULT_TAG, Log.DEBUG);
        }
    }

    public static boolean isDebugEnabled() {
        ensureInit();
        return debugEnabled;
    }

    public static void setDebugEnabled(boolean enabled) {
        // Marking inited stops a later ensureInit from overwriting the explicit value.
        inited = true;
        debugEnabled = enabled;
    }

    static String join(Object... args) {
        StringBuilder sb = new StringBuilder();
        Throwable t = null;
        if (args != null) {
            for (Object arg : args) {
                // Only the first Throwable is pulled out; later ones and nulls print via append,
                // as text and "null". Example: join("load", 3, ex) gives "load 3", a newline, then
                // ex's stack trace.
                if (arg instanceof Throwable && t == null) {
                    t = (Throwable) arg;
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(arg);
            }
        }
        if (t != null) {
            sb.append('\n').append(Log.getStackTraceString(t));
        }
        return sb.toString();
    }

    private static String tagOf(Object tag) {
        return tag == null ? DEFAULT_TAG : String.valueOf(tag);
    }

    public static void info(String tag, Object... args) {
        Log.i(tagOf(tag), join(args));
    }

    public static void i(String tag, Object... args) {
        info(tag, args);
    }

    public static void log(String message) {
        Log.i(DEFAULT_TAG, message);
    }

    public static void log(String tag, Object... args) {
        Log.i(tagOf(tag), join(args));
    }

    public static void printLog(String tag, Object... args) {
        log(tag, args);
    }

    public static void logInfo(String tag, Object... args) {
        log(tag, args);
    }

    public static void debug() {
        // Logs an empty message under "MSC" when debug is on.
        debug(DEFAULT_TAG);
    }

    public static void debug(String tag, Object... args) {
        if (isDebugEnabled()) {
            Log.d(tagOf(tag), join(args));
        }
    }

    public static void trace() {
        debug();
    }

    public static void warn(String tag, Object... args) {
        Log.w(tagOf(tag), join(args));
    }

    public static void e() {
        error();
    }

    public static void error() {
        // A fresh Throwable makes the log show the caller's stack; the message starts with a
        // newline because no other argument precedes it.
        Log.e(DEFAULT_TAG, join((Object) new Throwable("MSC error trace")));
    }

    public static void error(String message) {
        Log.e(DEFAULT_TAG, message);
    }

    public static void error(String tag, Object... args) {
        Log.e(tagOf(tag), join(args));
    }

    public static void error(Throwable t, Object... args) {
        // The Throwable goes to Log.e directly, while any Throwable inside args is still extracted
        // by join.
        Log.e(DEFAULT_TAG, join(args), t);
    }

    public static void logError(Throwable t) {
        Log.e(DEFAULT_TAG, "error", t);
    }

    public static void logError(String tag, Object... args) {
        error(tag, args);
    }

    public static void logException(String tag, Throwable t) {
        Log.e(tagOf(tag), "exception", t);
    }

    public static void logStackTrace() {
        Log.i(DEFAULT_TAG, join((Object) new Throwable("stack trace")));
    }

    public static void logInvalidBitmap() {
        warn(DEFAULT_TAG, "invalid bitmap");
    }

    public static void reportRestore() {
        info(DEFAULT_TAG, "container restored");
    }

    public static void reportUpdate() {
        info(DEFAULT_TAG, "cover view updated");
    }

    /** Log 直接写入系统，无缓冲可刷 */
    public static void flush() {
    }
}
