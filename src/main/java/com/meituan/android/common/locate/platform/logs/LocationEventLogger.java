/*
 * Collects one text line for each request and each location in a list that every instance method
 * reaches under the object's lock. getEvents hands out a copy, and flush prints each line through
 * LocateLog at level 1 and then empties the list, so lines added after a flush start a new batch.
 */
package com.meituan.android.common.locate.platform.logs;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.loader.NamedStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Location events of a loader (requests and located positions), kept until flushed to the log.
 */
public class LocationEventLogger {
    private final List<String> events = new ArrayList<>();

    public synchronized void logRequest(String requestId) {
        events.add("request " + requestId);
    }

    public synchronized void logLocation(MtLocation location, long startTime, long lastLatency, long sinceRequest,
                                         int statusCode, long costTime, long latency, NamedStrategy strategy,
                                         Object reportFlag, boolean silent) {
        // A null location or strategy appears as the text "null" in the line rather than causing a
        // failure.
        events.add("location status=" + statusCode + " provider=" + (location == null ? null : location.getProvider())
                + " cost=" + costTime + " latency=" + latency + " strategy=" + (strategy == null ? null : strategy.getName())
                + (silent ? " silent" : ""));
    }

    /**
     * Static and unsynchronized, so it logs at once through LocateLog and never touches the event
     * list.
     */
    public static void logFastLocation(Map<String, ?> params) {
        LocateLog.log("fast location " + params, 1);
    }

    public synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }

    public synchronized void flush() {
        for (String e : events) LocateLog.log(e, 1);
        events.clear();
    }
}
