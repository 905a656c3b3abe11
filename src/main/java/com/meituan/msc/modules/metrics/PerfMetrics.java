/*
 * Each instance owns one PerfRecorder, created with it. addEvents and getEvents delegate to that
 * recorder, so events read back include those added through getRecorder directly.
 */
package com.meituan.msc.modules.metrics;

import com.meituan.msc.util.perf.PerfEvent;
import com.meituan.msc.util.perf.PerfRecorder;

import java.util.List;

/**
 * 一个渲染器的性能事件
 */
public class PerfMetrics {
    private final PerfRecorder recorder = new PerfRecorder();

    public PerfRecorder getRecorder() {
        return recorder;
    }

    public void addEvents(List<PerfEvent> events) {
        recorder.addEvents(events);
    }

    public List<PerfEvent> getEvents() {
        return recorder.getEvents();
    }
}
