/*
 * Runnable that sends one QoS sample carrying the statistic's play progress, fps, bitrate and
 * download speed, then zeroes the statistic's figures through its static reset helpers.
 */
package com.sankuai.meituan.player.vodlibrary;

import java.util.Map;

/** Reports the ended session (progress and stream figures), then clears them for the next one. */
final class ResetReportTask implements Runnable {
    final MTVodPlayerStatistic statistic;

    ResetReportTask(MTVodPlayerStatistic statistic) {
        this.statistic = statistic;
    }

    @Override
    public final void run() {
        // The four figures are copied into the tags before any reset runs; resetting first would
        // report the cleared values.
        Map<String, String> tags = StatisticReport.tags(statistic, "MTVodPlayer-QoS");
        tags.put("PLAY_PROGRESS_MS", String.valueOf(statistic.playProgressMs));
        tags.put("FPS", String.valueOf(statistic.fps));
        tags.put("BITRATE", String.valueOf(statistic.bitrate));
        tags.put("DOWNLOAD_SPEED", String.valueOf(statistic.downloadSpeed));
        StatisticReport.send(statistic, tags);
        // Video and audio bitrate are cleared too though they are not reported, and unlike a
        // source change, play progress is cleared as well.
        MTVodPlayerStatistic.resetFps(statistic);
        MTVodPlayerStatistic.resetVideoBitrate(statistic);
        MTVodPlayerStatistic.resetAudioBitrate(statistic);
        MTVodPlayerStatistic.resetDownloadSpeed(statistic);
        MTVodPlayerStatistic.resetBitrate(statistic);
        MTVodPlayerStatistic.resetPlayProgress(statistic);
    }
}
