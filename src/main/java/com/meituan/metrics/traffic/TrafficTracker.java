/*
 * Collects one request's request size and status code as the network layer reports them, and on
 * the response size hands a completed TrafficRecord.Detail to the monitor given at construction. A
 * record passed to fillRecord is filled in place; without one, the values wait in fields and are
 * copied into a new Detail at the end.
 */
package com.meituan.metrics.traffic;

import java.util.List;
import java.util.Map;

/**
 * Follows one request's traffic and hands it to the monitor once the response size is known.
 */
public class TrafficTracker {
    final String url;
    final TrafficMonitor monitor;
    private TrafficRecord.Detail record;
    private long requestSize;
    private int statusCode;

    public TrafficTracker(String url, TrafficMonitor monitor) {
        this.url = url;
        this.monitor = monitor;
    }

    /** The record this tracker completes. */
    public void fillRecord(TrafficRecord.Detail detail) {
        this.record = detail;
        if (detail != null && detail.url == null) detail.url = url;
    }

    public void onRequestSize(long size) {
        requestSize = size;
        if (record != null) record.requestSize = size;
    }

    public void onResponse(int code, String message, Map<String, List<String>> headers) {
        statusCode = code;
        if (record != null) record.statusCode = code;
    }

    public void onResponseSize(long size) {
        // The response size is the last step: the detail gets the stored request size and code
        // here, so onRequestSize and onResponse must come first to be counted.
        TrafficRecord.Detail detail = record != null ? record : new TrafficRecord.Detail();
        detail.url = url;
        detail.requestSize = requestSize;
        detail.responseSize = size;
        detail.statusCode = statusCode;
        monitor.record(detail);
    }
}
