/*
 * Answers the weaver's timed data-attach requests for one page. For a matching trace and page URL,
 * it lets the page see the payload and asks the engine for JS running info and, when enabled, JS
 * perf info through the two callback classes. Outside tag mode it also reports FFP timing and
 * black-screen state to PerfReporter. Last, it hands the callback to the page with a flag saying
 * whether the trace ids were equal. Page, engine and renderer are held weakly, and registration
 * depends on the same switch as PageFfpTagsProvider.
 */
package com.meituan.msc.modules.page.render;

import android.text.TextUtils;

import com.meituan.android.common.weaver.interfaces.EventDispatcher;
import com.meituan.android.common.weaver.interfaces.payload.AttachCallback;
import com.meituan.android.common.weaver.interfaces.payload.AttachPayload;
import com.meituan.android.common.weaver.interfaces.payload.DataAttacher;
import com.meituan.msc.common.utils.TraceUtils;
import com.meituan.msc.modules.api.report.PerfReporter;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.reporter.MSCJSMemoryReportHelper;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * FFP 定时附加数据：附加 JS 运行与性能信息，并上报页面 FFP 指标
 */
public final class TimedAttachDataListener implements DataAttacher {
    /**
     * Weak references, so that the dispatcher registration does not keep page, engine or renderer
     * alive. Each use reads them again and handles null.
     */
    private final WeakReference<PageRenderContext> pageRef;
    private final String pagePath;
    private final WeakReference<MSCEngine> engineRef;
    private final WeakReference<PageRenderer> stateRef;

    public TimedAttachDataListener(PageRenderContext page, String pagePath,
                                   MSCEngine engine, PageRenderer renderer) {
        this.pageRef = new WeakReference<>(page);
        this.pagePath = pagePath;
        this.engineRef = new WeakReference<>(engine);
        this.stateRef = new WeakReference<>(renderer);
    }

    public void registerFfpListener() {
        if (MSCHornRollbackConfig.getInstance().getConfig().enableMSCDimensionReportToFFP) {
            EventDispatcher.getInstance().register(this, DataAttacher.class);
        }
    }

    public void unregisterFfpListener() {
        if (MSCHornRollbackConfig.getInstance().getConfig().enableMSCDimensionReportToFFP) {
            EventDispatcher.getInstance().unregister(this, DataAttacher.class);
        }
    }

    @Override
    public void timedAttachData(AttachPayload logEvent, AttachCallback attachCallback) {
        PageRenderContext page = pageRef.get();
        if (page == null) {
            return;
        }
        String traceId = TraceUtils.getTraceIdFromEvent(logEvent);
        String currentTraceId = page.getTraceId();
        // muliCallback ends up true only when the multi-callback check is enabled and both trace
        // ids are non-empty and equal.
        boolean muliCallback = false;
        if (MSCHornRollbackConfig.isMultiCallbackCheckEnabled()) {
            if (TextUtils.isEmpty(traceId) || TextUtils.isEmpty(currentTraceId)) {
                muliCallback = false;
            } else if (traceId.equals(currentTraceId)) {
                muliCallback = true;
            } else if (TraceUtils.isSameUrlPath(logEvent.getPageUrl(), pagePath)) {
                // traceId 不同但页面相同，告知回调方已多次回调
                muliCallback = false;
                HashMap<String, Object> data = new HashMap<>();
                data.put("mscMultiCallbackRespond", true);
                attachCallback.onBeforeAttach(data);
            }
        }

        MSCLogger.debug();

        if (!TraceUtils.isSameTrace(traceId, currentTraceId, logEvent.getPageUrl(), pagePath)) {
            return;
        }

        page.onTimedAttachData(logEvent);

        if (MSCHornRollbackConfig.isJsPerfInfoEnabled()) {
            PageRenderer renderer = stateRef.get();

        }

        String jsThreadState = null;
        MSCEngine engine = engineRef.get();
        if (engine != null) {
            // JS running info is requested only when memory reporting is enabled and the JS
            // runtime is ready. The callback gets the WebView tag, or null if the renderer was
            // collected.
            if (MSCJSMemoryReportHelper.isEnabled() && engine.getJsRuntime().ready) {
                PageRenderer renderer = stateRef.get();
                if (renderer != null) {
                    jsThreadState = RendererType.WEBVIEW.toString();
                }
                engine.getJsRunningInfo(new JsRunningInfoCallback(this, attachCallback, jsThreadState));
            } else {
                MSCLogger.debug();
            }
            if (MSCHornRollbackConfig.isJsPerfInfoEnabled()) {
                // JsPerfInfoCallback calls onBeforeAttach with mscJsPerfInfo when the engine
                // supplies a Pair of spend times.
                engine.getJsPerfInfo(logEvent, new JsPerfInfoCallback(attachCallback));
            }
        }

        MSCEngine engine2 = engineRef.get();
        PageRenderContext page2 = pageRef.get();
        // Same non-tag condition as in FfpReportListener; PageFfpTagsProvider covers tag mode.
        if (engine2 != null && !engine2.isFfpReportViaTags()) {
            PageRenderer renderer = stateRef.get();
            if (renderer != null) {
                //清空标志
                renderer.metrics.flag = "";
            }

            PerfReporter perfReporter = engine2.getModule(PerfReporter.class);
            if (perfReporter != null && page2 != null && page2.isFfpReportEnabled()) {
                //记录上报时间点
                long ffpStart = logEvent.getStartTime();
                long ffpEnd = logEvent.getEndTime();
                String rendererId = null;
                // A renderer id of -1 means none, and it is sent as null.
                if (renderer != null && renderer.getRendererId() != -1) {
                    rendererId = String.valueOf(renderer.getRendererId());
                }
                //黑屏指标信息
                boolean isBlack = false;
                boolean abnormalObservation = false;
                if (renderer != null) {
                    //判断是否黑屏
                    isBlack = renderer.metrics.blackScreen;
                    abnormalObservation = renderer.metrics.abnormalObservation;
                    // checkDetection runs with the renderer's hash code before isDetectionMissed
                    // is read. A miss clears abnormalObservation but keeps isBlack.
                    engine2.checkDetection(renderer.hashCode());
                    if (engine2.isDetectionMissed()) {
                        abnormalObservation = false;
                    }
                }
                perfReporter.reportFfp(pagePath, ffpStart, ffpEnd, rendererId, isBlack, abnormalObservation);
            }
        }

        if (page2 != null) {
            // The page gets the callback last, after the synchronous mscMultiCallbackRespond
            // notice if one was sent, and with muliCallback passed through unchanged.
            page2.attachTimedData(logEvent, attachCallback, muliCallback);
        }
    }
}
