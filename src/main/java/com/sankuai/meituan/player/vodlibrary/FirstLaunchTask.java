/*
 * Runnable that sends one QoS sample for its statistic, tagged with the first-launch metric and
 * the statistic's business key.
 */
package com.sankuai.meituan.player.vodlibrary;

/** Reports the first frame played in this process. */
final class FirstLaunchTask implements Runnable {
    final MTVodPlayerStatistic statistic;

    FirstLaunchTask(MTVodPlayerStatistic statistic) {
        this.statistic = statistic;
    }

    @Override
    public final void run() {
        StatisticReport.send(statistic, StatisticReport.tags(statistic, "MTVodPlayer-FirstLaunch"));
    }
}
