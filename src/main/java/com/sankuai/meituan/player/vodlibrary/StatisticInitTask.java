package com.sankuai.meituan.player.vodlibrary;

import com.sankuai.meituan.player.report.api.PlayerReportHolder;

/** Sets up the player reporter once the first statistic exists. */
final class StatisticInitTask implements Runnable {
    final MTVodPlayerStatistic statistic;

    StatisticInitTask(MTVodPlayerStatistic statistic) {
        this.statistic = statistic;
    }

    @Override
    public final void run() {
        PlayerReportHolder.init(statistic.appContext);
    }
}
