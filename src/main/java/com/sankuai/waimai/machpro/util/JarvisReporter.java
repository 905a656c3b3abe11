package com.sankuai.waimai.machpro.util;

import com.dianping.codelog.CodeLogger;

/**
 * Reports one API or component use of a MachPro bundle, off the calling thread.
 */
final class JarvisReporter implements Runnable {

    private final ApiUsageReporter.ReportInfo info;

    JarvisReporter(ApiUsageReporter.ReportInfo info) {
        this.info = info;
    }

    @Override
    public void run() {
        CodeLogger.log(ApiUsageReporter.class, "machpro_api_usage", info.category + " | " + info.module + "."
                + info.method + " | " + info.type + " | bundle " + info.bundleId + "@" + info.bundleVersion
                + " | weight " + info.weight + " | " + info.activityName + " | " + info.fromWMActivity);
    }
}
