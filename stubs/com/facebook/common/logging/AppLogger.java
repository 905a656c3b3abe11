/* Stand-in for the fork's app logger (not served). */
package com.facebook.common.logging;

public final class AppLogger {
    private AppLogger() {
    }

    public static void info(String tag, String msg) {
        FLog.i(tag, msg);
    }
}
