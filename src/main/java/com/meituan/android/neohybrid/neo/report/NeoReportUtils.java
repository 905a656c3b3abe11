/*
 * Gathers static reporting helpers: events go to CatUtils.logEvent under one fixed controller
 * name, messages go to CodeLogger, and live QoS reports get live-type and metric-source tags
 * before QosReporter sends them. It also supplies the monotonic clock and a new AddressModel.
 */
package com.meituan.android.neohybrid.neo.report;

import android.content.Context;
import android.os.SystemClock;

import com.dianping.codelog.CodeLogger;
import com.meituan.android.paybase.common.analyse.cat.CatUtils;
import com.sankuai.meituan.mtliveqos.common.MetricSourceUtils;
import com.sankuai.meituan.mtliveqos.common.QosReporter;
import com.sankuai.meituan.mtliveqos.statistic.StatisticContext;
import com.sankuai.meituan.mtliveqos.statistic.StatisticInfo;
import com.sankuai.waimai.addrsdk.mvp.model.AddressModel;
import com.sankuai.waimai.addrsdk.mvp.model.impl.AddressModelImpl;

import java.util.HashMap;
import java.util.Map;

public final class NeoReportUtils {

    /**
     * mtliveqos上报的封装
     */
    public static void reportLiveQos(Context context, StatisticContext contextInfo, StatisticInfo statisticInfo) {
        // A fresh map for each call, so the report carries only these two tags.
        Map<String, String> tags = new HashMap<>();
        tags.put("MTLIVE_LIVE_TYPE", com.airbnb.lottie.model.layer.f.c(contextInfo.liveType));
        tags.put("MTLIVE_METRIC_SOURCE", MetricSourceUtils.getSourceName(contextInfo.metricSource));
        QosReporter.report(context, contextInfo, statisticInfo, tags);
    }

    /**
     * Unlike reportLiveQos, this adds the two tags to the caller's map, which must be non-null and
     * mutable, and then reports the tags alone.
     */
    public static void addLiveQosTags(StatisticContext contextInfo, Map tag) {
        tag.put("MTLIVE_LIVE_TYPE", com.airbnb.lottie.model.layer.f.c(contextInfo.liveType));
        tag.put("MTLIVE_METRIC_SOURCE", MetricSourceUtils.getSourceName(contextInfo.metricSource));
        QosReporter.reportTags(contextInfo, tag);
    }

    public static long elapsedRealtime() {
        // Time since boot, counting deep sleep, so differences between two readings are unaffected
        // by wall-clock changes.
        return SystemClock.elapsedRealtime();
    }

    public static final AddressModel createAddressModel() {
        return new AddressModelImpl();
    }

    /**
     * 统一的上报方法
     */
    public static void reportEvent(String eventName, Map data) {
        reportCatEvent(eventName, data);
    }

    public static void reportCatEvent(String eventName, Map data) {
        CatUtils.logEvent(eventName, data, "com.meituan.android.neohybrid.neo.report.NeoReportController");
    }

    public static void logMessage(String tag, String message) {
        CodeLogger.log(NeoReportUtils.class, tag, message);
    }
}
