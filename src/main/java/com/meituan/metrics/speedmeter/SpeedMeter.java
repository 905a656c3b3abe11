package com.meituan.metrics.speedmeter;

import com.meituan.android.common.babel.BabelLogger;
import com.meituan.android.common.kitefly.Log;
import com.meituan.metrics.util.TimeUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Measures the steps of a task (such as a page launch): each step's time (elapsed-realtime ms) is
 * recorded; the report sends the steps' offsets from the start as one Babel record named by the
 * task.
 */
public class SpeedMeter {
    protected final String name;
    protected final long startTime;
    private final LinkedHashMap<String, Long> steps = new LinkedHashMap<>();
    private volatile boolean cancelled;

    protected SpeedMeter(String name, long startTime) {
        this.name = name;
        this.startTime = startTime;
    }

    /** A meter started at startTime (elapsed-realtime ms). */
    public static SpeedMeter create(String name, long startTime) {
        return new SpeedMeter(name, startTime);
    }

    public synchronized SpeedMeter recordStep(String step) {
        return recordStepTime(step, TimeUtil.elapsedTimeMillis());
    }

    public synchronized SpeedMeter recordStepTime(String step, long time) {
        if (!cancelled && step != null) steps.put(step, time);
        return this;
    }

    /** The steps and their offsets from the start (ms). */
    public synchronized ConcurrentHashMap<String, Long> getSteps() {
        ConcurrentHashMap<String, Long> out = new ConcurrentHashMap<>();
        for (Map.Entry<String, Long> e : steps.entrySet()) out.put(e.getKey(), e.getValue() - startTime);
        return out;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** Sends the steps with the extra tags (nothing when cancelled or without steps). */
    public void report(HashMap<String, Object> extra) {
        Map<String, Long> offsets = getSteps();
        if (cancelled || offsets.isEmpty() || !BabelLogger.isInitialized()) return;
        Map<String, Object> option = new HashMap<>(offsets);
        if (extra != null) option.putAll(extra);
        long total = 0;
        for (long v : offsets.values()) total = Math.max(total, v);
        BabelLogger.log(new Log.Builder("").tag("mobile.speed." + name).value(total).optional(option).build());
    }
}
