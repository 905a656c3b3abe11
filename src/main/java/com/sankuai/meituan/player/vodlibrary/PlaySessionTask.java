package com.sankuai.meituan.player.vodlibrary;

import java.util.Map;

/** Opens a play session: its id goes out with the session's first sample. */
final class PlaySessionTask implements Runnable {
    final MTVodPlayerStatistic statistic;

    PlaySessionTask(MTVodPlayerStatistic statistic) {
        this.statistic = statistic;
    }

    @Override
    public final void run() {
        Map<String, String> tags = StatisticReport.tags(statistic, "MTVodPlayer-Session");
        tags.put("SESSION_ID", MTVodPlayerStatistic.createSessionId(statistic));
        StatisticReport.send(statistic, tags);
    }
}
