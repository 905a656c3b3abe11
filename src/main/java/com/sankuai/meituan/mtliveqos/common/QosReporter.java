package com.sankuai.meituan.mtliveqos.common;

import android.content.Context;

import com.dianping.codelog.CodeLogger;
import com.sankuai.meituan.mtliveqos.statistic.StatisticContext;
import com.sankuai.meituan.mtliveqos.statistic.StatisticInfo;

import java.util.Map;

/**
 * Reports QoS samples with their tags to the code log.
 */
public final class QosReporter {

    private QosReporter() {
    }

    public static void report(Context context, StatisticContext contextInfo, StatisticInfo info, Map<String, String> tags) {
        CodeLogger.log(QosReporter.class, "qos", "player=" + info.playerType + " source=" + info.sourceType
                + " time=" + info.timestamp + " tags=" + tags);
    }

    public static void reportTags(StatisticContext contextInfo, Map tags) {
        CodeLogger.log(QosReporter.class, "qos", "liveType=" + contextInfo.liveType + " tags=" + tags);
    }
}
