/*
 * Sends one duration record per call, named msc.page.ffp.duration, tagged with the page path,
 * renderer id and two flags.
 */
package com.meituan.msc.modules.api.report;

import com.meituan.msc.common.report.DurationRecord;
import com.meituan.msc.modules.reporter.MSCReporter;

/**
 * 页面首屏（FFP）耗时的上报
 */
public class PerfReporter extends MSCReporter {
    public void reportFfp(String pagePath, long ffpStart, long ffpEnd, String rendererId, boolean isBlack,
                          boolean abnormalObservation) {
        DurationRecord record = record("msc.page.ffp.duration");
        record.tag("pagePath", pagePath);
        record.tag("rendererId", rendererId);
        record.tag("blackScreen", isBlack);
        record.tag("abnormalObservation", abnormalObservation);
        // Duration is end minus start in the unit callers pass, so 1200 and 1850 give 650; swapped
        // arguments give a negative value.
        record.setDuration(ffpEnd - ffpStart);
        record.send();
    }
}
