package com.sankuai.waimai.mach.manager.monitor;

import com.dianping.codelog.CodeLogger;

/**
 * Mach's log lines and timing reports, written to the code log.
 */
public final class MonitorReporter {

    public static void log(int level, String tag, String message) {
        CodeLogger.log(MonitorReporter.class, tag, level + " " + message);
    }

    /** Reports the time from start to now under the given name. */
    public void report(long startTime, String name) {
        log(1, name, "cost " + (System.currentTimeMillis() - startTime));
    }
}
