package com.sankuai.waimai.mach.manager.monitor;

import com.dianping.codelog.CodeLogger;
import com.sankuai.waimai.mach.manager.download.update.BundleInfo;

/**
 * Mach's log lines and timing reports, written to the code log.
 */
public final class MonitorReporter {

    public static void log(int level, String tag, String message) {
        CodeLogger.log(MonitorReporter.class, tag, level + " " + message);
    }

    public void reportPreDownloadResult(BundleInfo info, String result) {
        log(1, "mach_predownload", info.getMachId() + "@" + info.getBundleVersion() + " | result " + result);
    }

    /** Reports the time from start to now under the given name. */
    public void report(long startTime, String name) {
        log(1, name, "cost " + (System.currentTimeMillis() - startTime));
    }
}
