/*
 * Receives FFP events from the weaver dispatcher, and handles an event only when its trace id and
 * page path match this page. For a match it builds a report map from a fixed set of metric keys
 * plus every key starting with sg_, sends it through PageReporter.reportFirstPaint, and passes a
 * copy of the raw metrics to the page via onFfpReport. When the engine is not in tag mode, it also
 * sends timing and black-screen state to PerfReporter; in tag mode PageFfpTagsProvider does that
 * instead. Page, engine and renderer are held weakly, and the last map built is kept for
 * getReportData.
 */
package com.meituan.msc.modules.page.render;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dianping.codelog.Constants;
import com.dianping.nvnetwork.tnold.secure.EngineTagsUtil;
import com.meituan.android.common.weaver.interfaces.EventDispatcher;
import com.meituan.android.common.weaver.interfaces.payload.FfpEvent.FfpEventData;
import com.meituan.android.common.weaver.interfaces.payload.FfpEventListener;
import com.meituan.msc.common.utils.JsThreadPriorityManager;
import com.meituan.msc.common.utils.TraceUtils;
import com.meituan.msc.modules.api.report.PerfReporter;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.MSCPage;
import com.meituan.msc.modules.page.PageReporter;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * FFP监听事件
 */
public final class FfpReportListener implements FfpEventListener {
    private final WeakReference<PageRenderContext> pageRef;
    private final String pagePath;
    private final WeakReference<MSCEngine> engineRef;
    private final WeakReference<PageRenderer> stateRef;
    /**
     * Raw HashMap holding the last map built by reportFfpMetrics. It stays null until the first
     * matching event with metrics.
     */
    private HashMap reportData;

    public FfpReportListener(PageRenderContext page, String pagePath,
                             MSCEngine engine,
                             PageRenderer renderer) {
        this.pageRef = new WeakReference<>(page);
        this.pagePath = pagePath;
        this.engineRef = new WeakReference<>(engine);
        this.stateRef = new WeakReference<>(renderer);
    }

    public void registerFfpListener() {
        EventDispatcher.getInstance().register(this, FfpEventListener.class);
    }

    @Override
    public void onFfpEvent(@NonNull FfpEventData eventData) {
        PageRenderContext page = pageRef.get();
        if (page == null) {
            return;
        }
        String traceId = TraceUtils.getTraceIdFromData(eventData);
        String currentTraceId = page.getTraceId();
        MSCLogger.debug();

        // Both branches require the same trace config value. The first compares paths exactly, and
        // the second compares them after Constants.CodelogUtils.stripQuery on both sides.
        if (TraceUtils.isSameConfigValue(traceId, currentTraceId)
                && TextUtils.equals(eventData.getPagePath(), pagePath)) {
            reportFfpMetrics(eventData);
        } else if (TraceUtils.isSameConfigValue(traceId, currentTraceId)
                && TextUtils.equals(
                        Constants.CodelogUtils.stripQuery(eventData.getPagePath()),
                        Constants.CodelogUtils.stripQuery(pagePath))) {
            reportFfpMetrics(eventData);
        }
    }

    public void unregisterFfpListener() {
        EventDispatcher.getInstance().unregister(this, FfpEventListener.class);
    }

    private void reportFfpMetrics(@NonNull FfpEventData eventData) {
        MSCLogger.info("MSCFFPReportListener", "onMSCPageFFPReport");
        PageRenderContext page = pageRef.get();

        Map<String, Object> ffpMetric = eventData.getMetrics();
        // An event without metrics ends here, so none of PerfReporter, PageReporter or the page
        // callback runs for it.
        if (ffpMetric == null || ffpMetric.isEmpty()) {
            return;
        }

        PageRenderer renderer = stateRef.get();

        // Copies the fixed dimension keys. A key missing from the metrics is stored with a null
        // value rather than skipped.
        HashMap<String, Object> reportDic = new HashMap();
        reportDic.put("mscAppId", ffpMetric.get("mscAppId"));
        reportDic.put("mscAppVersion", ffpMetric.get("mscAppVersion"));
        reportDic.put("basePkgVersion", ffpMetric.get("basePkgVersion"));
        reportDic.put("publishId", ffpMetric.get("publishId"));
        reportDic.put("pagePath", ffpMetric.get("pagePath"));
        reportDic.put("runtimeSource", ffpMetric.get("runtimeSource"));
        reportDic.put("isFirstPage", ffpMetric.get("isFirstPage"));
        reportDic.put("isFirstPageV2", ffpMetric.get("isFirstPageV2"));
        reportDic.put("isPreCreate", ffpMetric.get("isPreCreate"));
        reportDic.put("renderType", ffpMetric.get("renderType"));
        reportDic.put("native_dom_enabled", ffpMetric.get("native_dom_enabled"));
        reportDic.put("blink_custom_list_enabled", ffpMetric.get("blink_custom_list_enabled"));

        // noinspection rawtypes,unchecked
        for (Map.Entry<String, Object> item : ffpMetric.entrySet()) {
            // Every key with the sg_ prefix is passed through unchanged, on top of the fixed keys
            // above.
            if (item.getKey().startsWith("sg_")) {
                reportDic.put(item.getKey(), item.getValue());
            }
        }
        this.reportData = reportDic;

        MSCEngine engine = engineRef.get();
        PageRenderContext page2 = pageRef.get();
        // PerfReporter is fed here only when the engine is not reporting FFP via tags. In tag mode
        // PageFfpTagsProvider does this reporting.
        if (engine != null && !engine.isFfpReportViaTags()) {
            String rendererId = null;
            PageRenderer state = stateRef.get();
            if (state != null) {
                //清空标志
                state.metrics.flag = "";
                // A renderer id of -1 means none, so rendererId stays null in that case.
                if (state.getRendererId() != -1) {
                    rendererId = String.valueOf(state.getRendererId());
                }
            }

            //判断是否黑屏
            boolean isBlack = false;
            boolean abnormalObservation = false;
            if (state != null) {
                //记录上报时间点
                long ffpStart = eventData.getStartTime();
                long ffpEnd = eventData.getEndTime();
                isBlack = state.metrics.blackScreen;
                abnormalObservation = state.metrics.abnormalObservation;
                // A missed detection forces abnormalObservation to false but keeps isBlack as the
                // renderer recorded it.
                engine.checkDetection(state.hashCode());
                if (engine.isDetectionMissed()) {
                    abnormalObservation = false;
                }
            }
            PerfReporter perfReporter = engine.getModule(PerfReporter.class);
            // Reports only if the page is still reachable and has FFP reporting enabled.
            if (perfReporter != null && page2 != null && page2.isFfpReportEnabled()) {
                long ffpStart = eventData.getStartTime();
                long ffpEnd = eventData.getEndTime();
                perfReporter.reportFfp(pagePath, ffpStart, ffpEnd, rendererId, isBlack, abnormalObservation);
            }
        }

        if (page2 != null) {
            reportDic.put("pageRecreateType", page2.getPageRecreateType());
        }

        // Example: if getPageDuration() returns 0 and getPageStartTime() was 1500 ms before now,
        // pageDuration becomes 1500.
        long pageDuration = eventData.getPageDuration();
        if (pageDuration <= 0) {
            // 未带页面时长时，用页面开始时间估算；无开始时间记为 -1
            long pageStart = 0;
            PageRenderContext page3 = pageRef.get();
            if (page3 != null) {
                pageStart = page3.getPageStartTime();
            }
            if (pageStart > 0) {
                pageDuration = System.currentTimeMillis() - pageStart;
            } else {
                pageDuration = -1;
            }
        }
        reportDic.put("pageDuration", pageDuration);

        reportDic.put("widget", ffpMetric.get("widget"));
        reportDic.put("fType", ffpMetric.get("fType"));
        // ffpRate is taken from the metrics key $sr.
        reportDic.put("ffpRate", ffpMetric.get("$sr"));
        reportDic.put("purePath", ffpMetric.get("purePath"));
        // Set to -1 when the renderer weak reference was cleared, and to 0 otherwise.
        reportDic.put("cssParseSource", renderer == null ? -1 : 0);
        // cssPreParseStage is added only when purePath holds a String, the engine is reachable and
        // it has a CSS pre-parse manager.
        Object cssParseSource = ffpMetric.get("purePath");
        if (cssParseSource instanceof String && engine != null) {
            ICssPreParseManager cssPreParseManager = engine.getCssPreParseManager();
            if (cssPreParseManager != null) {
                reportDic.put("cssPreParseStage", cssPreParseManager.getPreParseStage());
                MSCLogger.debug();
            }
        }

        if (engine != null && !engine.released) {
            JsThreadPriorityManager priorityManager = engine.getJsThreadPriorityManager();

            if (priorityManager != null) {
                priorityManager.toJson();
                MSCLogger.debug();
            }
        }

        // Sent after pageRecreateType, pageDuration and the trailing keys are in place, so the
        // report carries all of them.
        PageReporter.create().reportFirstPaint(reportDic);

        if (page != null) {
            // props is a new map copied from the event's metrics, so the engine tags and
            // ffpDetails added here do not touch the map from getMetrics.
            HashMap<String, Object> props = new HashMap<>(eventData.getMetrics());
            EngineTagsUtil.appendEngineTags(engine, props);
            if (eventData.getDetails() != null) {
                props.put("ffpDetails", eventData.getDetails());
            }
            props.put("pageRecreateType", page2.getPageRecreateType());
            page.onFfpReport(eventData.getStartTime(), eventData.getEndTime(), props);
        }
        // After reporting, the renderer of the engine's current top page is marked loaded (state
        // 2). That page can differ from the one this listener serves, and the cast expects its
        // state sink to be a RenderStateHolder.
        if (engine != null) {
            MSCPage mscPage = engine.getTopPage();
            if (mscPage != null) {
                PageRenderer mscRenderer = mscPage.getRenderer();
                if (mscRenderer != null) {
                    ((RenderStateHolder) mscRenderer.getStateSink()).setStateLoaded();
                }
            }
        }
    }

    /**
     * Returns the last map built, or null if no matching event with metrics has been handled yet.
     */
    public Map<String, Object> getReportData() {
        return reportData;
    }
}
