package com.sankuai.meituan.player.report.api;

/** The player's log and event reporter that PlayerReportHolder installs. */
public interface PlayerReporter {
    void log();

    void logEvent();
}
