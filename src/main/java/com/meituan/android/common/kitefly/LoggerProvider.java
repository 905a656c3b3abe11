/*
 * Hands out one shared DebugLogger, created lazily with double-checked locking on the volatile
 * field. Every getLogger call re-applies its level from debugEnabled.
 */
package com.meituan.android.common.kitefly;

public final class LoggerProvider {
    private static volatile DebugLogger logger;
    private static volatile boolean debugEnabled = false;

    public static DebugLogger getLogger() {
        if (logger == null) {
            synchronized (LoggerProvider.class) {
                if (logger == null) {
                    logger = new DebugLogger();
                }
            }
        }

        if (debugEnabled) {
            logger.setLevel(android.util.Log.DEBUG);
        } else {
            logger.setLevel(android.util.Log.ASSERT);
        }

        return logger;
    }

    /**
     * The change reaches the shared logger only on the next getLogger call.
     */
    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

}
