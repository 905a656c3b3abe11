package com.meituan.android.neohybrid.protocol.utils;

import java.util.UUID;

/**
 * Trace ids for requests: a request carries its id in the neo_request_trace_id header, and its
 * response headers are kept under the same id in the framework's app holder.
 */
public final class TraceUtils {

    private TraceUtils() {
    }

    public static String generateTraceId() {
        return UUID.randomUUID().toString();
    }
}
