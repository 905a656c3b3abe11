package com.dianping.base.push.pushservice;

/**
 * One-line log of the push layer and its callers.
 */
public final class PushLogger {

    private PushLogger() {
    }

    public static void log(String message) {
        JarvisReporter.logInfo(message);
    }
}
