/*
 * Formats one LRU clean result into a single SDK info log line, through a shared singleton.
 */
package com.sankuai.waimai.machpro.monitor;

import com.sankuai.waimai.machpro.util.MachProLogUtils;

/**
 * Reports the outcome of the disk LRU clean.
 */
public final class MonitorReporter {

    private static final MonitorReporter INSTANCE = new MonitorReporter();

    public static MonitorReporter getInstance() {
        return INSTANCE;
    }

    public void reportLruClean(String state, long maxSize, int keepDays, long sizeBefore, long cleanedSize,
            long startTime, long lazyCleanedSize) {
        // Cost is measured in milliseconds from startTime at the moment of logging, so any delay
        // between the clean finishing and this call is counted in it.
        MachProLogUtils.logSdkInfo("LRU clean | state " + state + " | max " + maxSize + " | days " + keepDays
                + " | before " + sizeBefore + " | cleaned " + cleanedSize + " | lazy " + lazyCleanedSize
                + " | cost " + (System.currentTimeMillis() - startTime));
    }
}
