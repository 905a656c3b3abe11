/*
 * Records one wall-clock timestamp per named step, in insertion order. A repeated step keeps its
 * first position but takes the newer time.
 */
package com.sankuai.waimai.machpro.monitor;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Times the steps of one bundle load.
 */
public final class LoadMonitor {

    private final Map<String, Long> marks = new LinkedHashMap<>();

    public synchronized void mark(String step) {
        marks.put(step, System.currentTimeMillis());
    }

    public synchronized Map<String, Long> getMarks() {
        return new LinkedHashMap<>(marks);
    }
}
