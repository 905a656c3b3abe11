package com.meituan.metrics.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Metrics data of the request running on this thread (filled by the network layers).
 */
public final class MetricxInfo {
    private static final ThreadLocal<MetricxInfo> CURRENT = new ThreadLocal<>();
    private final ConcurrentHashMap<String, Object> data = new ConcurrentHashMap<>();

    /** Starts the data of a request on this thread. */
    public static MetricxInfo begin() {
        MetricxInfo info = new MetricxInfo();
        CURRENT.set(info);
        return info;
    }

    public static MetricxInfo current() {
        return CURRENT.get();
    }

    public static void end() {
        CURRENT.remove();
    }

    public Map<String, Object> getData() {
        return data;
    }
}
