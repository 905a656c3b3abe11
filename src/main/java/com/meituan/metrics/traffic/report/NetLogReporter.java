package com.meituan.metrics.traffic.report;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Network log hub: listeners get each network log, and the latest network status is kept for the
 * traffic reports.
 */
public final class NetLogReporter {
    /** Gets each network log: the request's network info and its performance. */
    public interface NetLogListener {
        void onNetLog(Map<String, Object> netInfo, JSONObject netPerf);
    }

    private static final List<NetLogListener> listeners = new CopyOnWriteArrayList<>();
    private static volatile Map<String, Object> netStatus = new HashMap<>();

    private NetLogReporter() {
    }

    public static void addListener(NetLogListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public static void removeListener(NetLogListener listener) {
        listeners.remove(listener);
    }

    /** Passes a network log on to the listeners. */
    public static void report(Map<String, Object> netInfo, JSONObject netPerf) {
        for (NetLogListener l : listeners) l.onNetLog(netInfo, netPerf);
    }

    public static void setNetStatus(Map<String, Object> status) {
        netStatus = status == null ? new HashMap<>() : new HashMap<>(status);
    }

    /** The latest network status (the probe's view of the network). */
    public static Map<String, Object> getDolphinInfo() {
        return new HashMap<>(netStatus);
    }
}
