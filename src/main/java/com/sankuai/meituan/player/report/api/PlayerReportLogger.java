/*
 * Forwards log and event calls to the reporter held by PlayerReportHolder, and does nothing when
 * none has been installed.
 */
package com.sankuai.meituan.player.report.api;

import java.util.HashMap;

public final class PlayerReportLogger {
    public static void reportLog(Object obj, final String str) {
        // The reporter is fetched on each call, so one installed after startup is picked up; while
        // getReporter returns null, both methods return with no effect.
        PlayerReporter reporter = PlayerReportHolder.getReporter();
        if (reporter != null) {
            new HashMap<String, Object>() {
                {
                    put("MTVOD_REPORTER_LOG", str);
                }
            };
            new HashMap<String, Object>();
            reporter.log();
        }
    }

    public static void reportEvent(Object obj, final String str) {
        PlayerReporter reporter = PlayerReportHolder.getReporter();
        if (reporter != null) {
            new HashMap<String, Object>() {
                {
                    put("MTVOD_REPORTER_LOG", str);
                }
            };
            new HashMap<String, Object>();
            reporter.logEvent();
        }
    }
}
