package com.sankuai.meituan.player.vodlibrary;

/** A new source: the stream figures of the last one no longer hold. */
final class SourceChangeTask implements Runnable {
    final MTVodPlayerStatistic statistic;

    SourceChangeTask(MTVodPlayerStatistic statistic) {
        this.statistic = statistic;
    }

    @Override
    public final void run() {
        MTVodPlayerStatistic.resetFps(statistic);
        MTVodPlayerStatistic.resetVideoBitrate(statistic);
        MTVodPlayerStatistic.resetAudioBitrate(statistic);
        MTVodPlayerStatistic.resetDownloadSpeed(statistic);
        MTVodPlayerStatistic.resetBitrate(statistic);
    }
}
