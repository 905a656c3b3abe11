/*
 * A Runnable that sends one report for a new source: the tags StatisticReport builds for
 * "MTVodPlayer-Codec", plus the codec under CODEC.
 */
package com.sankuai.meituan.player.vodlibrary;

import java.util.Map;

/** Reports the codec of a new source. */
final class CodecReportTask implements Runnable {
    final MTVodPlayerStatistic statistic;
    final String codec;

    CodecReportTask(MTVodPlayerStatistic statistic, String codec) {
        this.statistic = statistic;
        this.codec = codec;
    }

    @Override
    public final void run() {
        Map<String, String> tags = StatisticReport.tags(statistic, "MTVodPlayer-Codec");
        tags.put("CODEC", codec);
        StatisticReport.send(statistic, tags);
    }
}
