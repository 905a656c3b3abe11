/*
 * Records, per trace id, when a call entered (with the container stage at that moment) and when
 * its first callback came, in a concurrent map. traceMsiRequestInvoke has to come before
 * traceMsiCallback for the same id, or the callback finds no trace and is ignored.
 * getApiStageStatisticData then sums the finished calls inside a time window. onDestroy and
 * clearAllCMetricsData drop every trace.
 */
package com.meituan.msi.metrics;

import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.bean.LifecycleData;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.lifecycle.IContainerLifeCycle;
import com.meituan.msi.lifecycle.IPageLifecycleCallback;
import com.meituan.msi.log.ApiLog;
import com.meituan.msi.provider.IContainerStageProvider;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the traced calls of one portal: when each started and when it answered, so the
 * container can ask how many calls a stage made and how long they took.
 */
public class TraceApiReporterImpl extends IPageLifecycleCallback implements ITraceApiReporter, IContainerLifeCycle {
    /**
     * Keyed by trace id; a second invoke with the same id replaces the earlier trace.
     */
    private final Map<String, Trace> traces = new ConcurrentHashMap<>();
    private IContainerStageProvider stageProvider;

    private static final class Trace {
        final String name;
        final String stage;
        final long start;
        /**
         * Zero means no callback yet; such traces are left out of the statistics.
         */
        long end;

        Trace(String name, String stage, long start) {
            this.name = name;
            this.stage = stage;
            this.start = start;
        }
    }

    public void init(IContainerStageProvider containerStageProvider) {
        this.stageProvider = containerStageProvider;
    }

    @Override
    public void traceMsiRequestInvoke(ApiRequest<?> request, String stage) {
        if (request == null || request.getTraceId() == null) {
            return;
        }
        // The stage stays null when init was not called.
        String containerStage = stageProvider == null ? null : stageProvider.getContainerStage();
        traces.put(request.getTraceId(), new Trace(request.getName(), containerStage, System.currentTimeMillis()));
    }

    @Override
    public void traceMsiCallback(String result, String traceId) {
        Trace trace = traceId == null ? null : traces.get(traceId);
        // Only the first callback sets end, so repeated callbacks do not lengthen the duration.
        if (trace != null && trace.end == 0) {
            trace.end = System.currentTimeMillis();
        }
    }

    public void traceContainerCallback(String callbackName) {
        ApiLog.loganLogic("container callback " + callbackName);
    }

    /**
     * The finished calls that started after traceApiFilterTimestamp and within interval ms of
     * it (interval <= 0: no end).
     */
    public ApiStageStatisticData getApiStageStatisticData(boolean withDetails, long traceApiFilterTimestamp, long interval) {
        int count = 0;
        long total = 0;
        // Null when details are not asked for, so no per-call entries are built.
        List<ApiStageStatisticData.ApiDetail> details = withDetails ? new ArrayList<ApiStageStatisticData.ApiDetail>() : null;
        for (Trace trace : traces.values()) {
            // Unfinished calls and calls started before the filter timestamp are skipped.
            if (trace.end == 0 || trace.start < traceApiFilterTimestamp) {
                continue;
            }
            // With a filter of 1000 and an interval of 500, a call starting at 1500 counts and one
            // starting at 1501 does not.
            if (interval > 0 && trace.start > traceApiFilterTimestamp + interval) {
                continue;
            }
            count++;
            total += trace.end - trace.start;
            if (details != null) {
                details.add(new ApiStageStatisticData.ApiDetail(trace.name, trace.start, trace.end - trace.start));
            }
        }
        return new ApiStageStatisticData(count, total, details);
    }

    public void clearAllCMetricsData() {
        traces.clear();
    }

    /**
     * Adds the traced timing of a front-end metrics record to its details.
     */
    public String processApiTraceData(MsiContext context, JSONObject metricsData, JSONObject tags) {
        // Returns the details object as a JSON string, or null when metricsData has none; context
        // and tags are not used.
        JSONObject details = metricsData.optJSONObject("details");
        return details == null ? null : details.toString();
    }

    public void processCMetricsData(MsiContext context, JSONObject metricsData, JSONObject tags) {
        ApiLog.loganLogic("cmetrics " + metricsData);
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
        traces.clear();
    }

    @Override
    public void onPageDestroy(int pageId, LifecycleData data) {
    }
}
