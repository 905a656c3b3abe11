/*
 * Sends prefetch metrics for an engine: one record of phase durations derived from a
 * PrefetchTiming, and success-rate records for a prefetch request and for the config fetch.
 */
package com.meituan.msc.modules.engine.dataprefetch;

import com.meituan.msc.common.report.DurationRecord;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.PageReporter;
import com.meituan.msc.modules.reporter.ReporterContext;

public final class DataPrefetchReporter extends PageReporter {
    private DataPrefetchReporter(ReporterContext reporterContext) {
        super(reporterContext);
    }

    /**
     * The only way to build one; the reporter context is taken from the engine.
     */
    public static DataPrefetchReporter create(MSCEngine mSCEngine) {
        return new DataPrefetchReporter(ReporterContext.from(mSCEngine));
    }

    /**
     * Each phase is the gap between two timestamps on the timeline: route, prefetch start, config
     * fetch start and end, config parse end, value parse end, request end. E.g. route 100, start
     * 150, config 160 to 200, parse end 230, value end 240 and request end 400 give total 250,
     * wait 50, fetch 40, parse 30, value 10 and request 160. A null timing sends nothing.
     */
    public final void reportDurations(String pagePath, String url, String configUrl, PrefetchTiming timing) {
        if (timing == null) {
            return;
        }

        long finishTime = timing.requestEndTime;
        long startTime = timing.prefetchStartTime;
        long totalUsed = finishTime - startTime;
        long wait = startTime - timing.routeTime;
        long startRequestConfig = timing.configFetchEndTime;
        long fetchConfig = startRequestConfig - timing.configFetchStartTime;

        long parseConfig = timing.configParseEndTime - startRequestConfig;
        long parseValue = timing.valueParseEndTime - timing.configParseEndTime;
        long fetchValue = finishTime - timing.valueParseEndTime;

        DurationRecord record = this.record("msc.dynamic.parse.prefetch.duration");
        record.value(totalUsed);
        record.tag("pagePath", pagePath);
        record.tag("purePath", com.dianping.codelog.Constants.CodelogUtils.getMscPath(pagePath));
        record.tag("url", url);
        record.tag("configUrl", configUrl);
        record.tag("routeToPrefetchTime", wait);
        record.tag("fetchConfigTime", fetchConfig);
        record.tag("parseConfigTime", parseConfig);
        record.tag("parseValueTime", parseValue);
        record.tag("requestTime", fetchValue);
        record.send();
    }

    /**
     * Each call counts once with value 1, carries the error code and message as tags, and is sent
     * with sendNow instead of send.
     */
    public final void reportSuccessRate(String pagePath, String url, String configUrl, int errorCode, String errorMsg) {
        DurationRecord record = this.record("msc.dynamic.parse.prefetch.success.rate");
        record.value(1);
        record.tag("pagePath", pagePath);
        record.tag("purePath", com.dianping.codelog.Constants.CodelogUtils.getMscPath(pagePath));
        record.tag("url", url);
        record.tag("configUrl", configUrl);
        record.tag("errorCode", errorCode);
        record.tag("errorMsg", errorMsg);
        record.sendNow();
    }

    /**
     * The success argument becomes the record value, with the error details as tags.
     */
    public final void reportConfigSuccessRate(int success, int errorCode, String errorMsg) {
        DurationRecord record = this.record("msc.dynamic.parse.config.success.rate");
        record.value(success);
        record.tag("errorCode", errorCode);
        record.tag("errorMsg", errorMsg);
        record.sendNow();
    }
}
