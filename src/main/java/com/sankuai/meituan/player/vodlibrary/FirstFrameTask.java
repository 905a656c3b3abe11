/*
 * A Runnable that sends one first-frame report: StatisticReport's tags for
 * "MTVodPlayer-FirstFrame", plus the five load-step costs.
 */
package com.sankuai.meituan.player.vodlibrary;

import java.util.Map;

/** Reports a source's first frame with the load steps measured so far (-1 unmeasured). */
final class FirstFrameTask implements Runnable {
    final MTVodPlayerStatistic statistic;

    FirstFrameTask(MTVodPlayerStatistic statistic) {
        this.statistic = statistic;
    }

    @Override
    public final void run() {
        // The costs are read from statistic when run, not when the task is made, so values set in
        // between are included.
        Map<String, String> tags = StatisticReport.tags(statistic, "MTVodPlayer-FirstFrame");
        tags.put("DNS", String.valueOf(statistic.dnsCost));
        tags.put("HTTP", String.valueOf(statistic.httpCost));
        tags.put("OPEN_STREAM", String.valueOf(statistic.openStreamCost));
        tags.put("PROBE_STREAM", String.valueOf(statistic.probeStreamCost));
        tags.put("DECODE", String.valueOf(statistic.decodeCost));
        StatisticReport.send(statistic, tags);
    }
}
