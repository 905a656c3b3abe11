/*
 * Thread-local holder of one request's extras: begin installs a fresh context for the current
 * thread, current returns it (null outside begin and end), and end removes it so a reused thread
 * does not carry it into its next request.
 */
package com.meituan.metrics.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Extras of the network request running on this thread, between begin and end.
 */
public final class TrafficContext {
    private static final ThreadLocal<TrafficContext> CURRENT = new ThreadLocal<>();
    private final ConcurrentHashMap<String, Object> extras = new ConcurrentHashMap<>();

    public static TrafficContext begin() {
        TrafficContext context = new TrafficContext();
        CURRENT.set(context);
        return context;
    }

    public static void end() {
        CURRENT.remove();
    }

    public static TrafficContext current() {
        return CURRENT.get();
    }

    public Map<String, Object> getExtras() {
        return extras;
    }
}
