/*
 * Three static ways to report. The sample report writes a code-log line and also sends a Babel
 * "qos" log whose options merge the caller's tags with fields of the sample and of the context.
 * The key report sends only a Babel log, and reportTags only writes a code-log line.
 */
package com.sankuai.meituan.mtliveqos.common;

import android.content.Context;

import com.dianping.codelog.CodeLogger;
import com.meituan.android.common.babel.BabelLogger;
import com.meituan.android.common.kitefly.Log;
import com.sankuai.meituan.mtliveqos.statistic.StatisticContext;
import com.sankuai.meituan.mtliveqos.statistic.StatisticInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports QoS samples with their tags to the code log and, as monitoring (Babel) logs, to the
 * monitoring upload.
 */
public final class QosReporter {

    private QosReporter() {
    }

    public static void report(Context context, StatisticContext contextInfo, StatisticInfo info, Map<String, String> tags) {
        CodeLogger.log(QosReporter.class, "qos", "player=" + info.playerType + " source=" + info.sourceType
                + " time=" + info.timestamp + " tags=" + tags);
        // Copies tags, so the caller's map is left unchanged. A tag named playerType, sourceType,
        // url, resolution or liveType is overwritten by the sample's value. Both tags and info
        // must be non-null.
        Map<String, Object> option = new HashMap<String, Object>(tags);
        option.put("playerType", info.playerType);
        option.put("sourceType", info.sourceType);
        option.put("url", info.url);
        option.put("resolution", info.resolution);
        // With no context, the Babel log simply lacks liveType.
        if (contextInfo != null) {
            option.put("liveType", contextInfo.liveType);
        }
        BabelLogger.log(new Log.Builder("qos").tag("mtliveqos").ts(info.timestamp).optional(option).build());
    }

    /** A sample of one metric, given by its key and tags. */
    public static void report(Context context, Map<String, String> tags, String key) {
        BabelLogger.log(new Log.Builder(key).tag(key).optional(tags).build());
    }

    public static void reportTags(StatisticContext contextInfo, Map tags) {
        CodeLogger.log(QosReporter.class, "qos", "liveType=" + contextInfo.liveType + " tags=" + tags);
    }
}
