package com.meituan.metrics;

import java.util.UUID;

/**
 * One run of the APM SDK in this process, named by a random id.
 */
public final class MetricsSession {
    private final String sessionId = UUID.randomUUID().toString();
    private final long startTime = System.currentTimeMillis();

    public String getSessionId() {
        return sessionId;
    }

    public long getStartTime() {
        return startTime;
    }
}
