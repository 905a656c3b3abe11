/*
 * Runnable that sends one sample with the URL metric, tagged with the host parsed from its url.
 */
package com.sankuai.meituan.player.vodlibrary;

import android.net.Uri;

import java.util.Map;

/** Reports the host a source is played from. */
final class UrlReportTask implements Runnable {
    final MTVodPlayerStatistic statistic;
    final String url;

    UrlReportTask(MTVodPlayerStatistic statistic, String url) {
        this.statistic = statistic;
        this.url = url;
    }

    @Override
    public final void run() {
        Map<String, String> tags = StatisticReport.tags(statistic, "MTVodPlayer-Url");
        // getHost is null for a string without a host, such as a relative path, and String.valueOf
        // then sends the text "null".
        tags.put("HOST", String.valueOf(Uri.parse(url).getHost()));
        StatisticReport.send(statistic, tags);
    }
}
