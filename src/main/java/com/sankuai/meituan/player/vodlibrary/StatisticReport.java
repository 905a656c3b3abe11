package com.sankuai.meituan.player.vodlibrary;

import com.sankuai.meituan.mtliveqos.common.QosReporter;
import com.sankuai.meituan.mtliveqos.statistic.StatisticContext;

import java.util.HashMap;
import java.util.Map;

/** Sends one QoS sample of a statistic's session, tagged with the metric and the business. */
final class StatisticReport {
    /** The live type of on-demand video in a QoS context. */
    static final int LIVE_TYPE_VOD = 2;

    private StatisticReport() {
    }

    static Map<String, String> tags(MTVodPlayerStatistic statistic, String metric) {
        Map<String, String> tags = new HashMap<>();
        tags.put("MTVodPlayer-Metric", metric);
        tags.put("BUSINESS_ID", String.valueOf(statistic.bizKey));
        return tags;
    }

    static void send(MTVodPlayerStatistic statistic, Map<String, String> tags) {
        StatisticContext context = new StatisticContext();
        context.liveType = LIVE_TYPE_VOD;
        QosReporter.report(statistic.appContext, context, MTVodPlayerStatistic.createQosInfo(statistic, null), tags);
    }
}
