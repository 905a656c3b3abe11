package com.dianping.networklog.util;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Record ids of timed logs: increasing, never 0 (0 marks a normal log).
 */
public final class IdUtils {
    private static final AtomicLong NEXT = new AtomicLong(System.currentTimeMillis() << 8);

    private IdUtils() {
    }

    public static long generate() {
        return NEXT.incrementAndGet();
    }
}
