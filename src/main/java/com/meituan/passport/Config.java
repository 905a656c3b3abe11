/*
 * Keeps a process-wide debug flag; volatile makes a write on one thread visible to all readers.
 */
package com.meituan.passport;

/**
 * Build-time settings of passport.
 */
public class Config {
    private static volatile boolean debug = false;

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }
}
