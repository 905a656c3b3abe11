/*
 * Builds space-joined debug messages and prints them to standard output with a "FLY_DEBUG: "
 * prefix, but only while the level set through setLevel equals Log.DEBUG. The starting level is
 * Log.ERROR, so nothing prints until a level is set.
 */
package com.meituan.android.common.kitefly;

public final class DebugLogger {

    private int level = android.util.Log.ERROR;

    public final void debug(String msg) {
        if (level == android.util.Log.DEBUG) {
            System.out.println("FLY_DEBUG: " + msg);
        }
    }

    public final void debugFormat(String msg, Object... params) {
        if (level == android.util.Log.DEBUG) {
            String message = formatMessage(msg, params);
            System.out.println("FLY_DEBUG: " + message);
        }
    }

    /**
     * getStackTraceString appends the throwable's full stack trace after the message.
     */
    public final void debugThrowable(String msg, Throwable throwable) {
        if (level == android.util.Log.DEBUG) {
            System.out.println("FLY_DEBUG: " + msg + " " + android.util.Log.getStackTraceString(throwable));
        }
    }

    public final void debugFormatted(String msg, Object... params) {
        if (level == android.util.Log.DEBUG) {
            System.out.println("FLY_DEBUG: " + formatMessage(msg, params));
        }
    }

    /**
     * Appends each param after msg with one space before it and writes null params as the text
     * null, so ("sent", 3, null) gives "sent 3 null".
     */
    private String formatMessage(String msg, Object... params) {
        StringBuilder builder = new StringBuilder();
        builder.append(msg);
        for (Object arg : params) {
            builder.append(' ');
            if (arg == null) {
                builder.append("null");
            } else {
                builder.append(arg.toString());
            }
        }
        return builder.toString();
    }


    public final void setLevel(int level) {
        this.level = level;
    }

}
