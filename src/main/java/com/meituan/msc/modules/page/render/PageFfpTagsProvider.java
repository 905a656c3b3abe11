/*
 * Adds tags to the weaver FFP report for this page. For an event whose trace and page URL match,
 * it returns the engine tags plus one A/B test value, and lets the page see the payload through
 * onAttachTags. When the engine reports FFP via tags, this class sends timing and black-screen
 * state to PerfReporter; FfpReportListener and TimedAttachDataListener do that only outside tag
 * mode. Registering and unregistering both check the enableMSCDimensionReportToFFP switch, so if
 * the switch turns off between the two calls, the provider stays registered.
 */
package com.meituan.msc.modules.page.render;

import androidx.annotation.NonNull;

import com.dianping.nvnetwork.tnold.secure.EngineTagsUtil;
import com.meituan.android.common.weaver.interfaces.EventDispatcher;
import com.meituan.android.common.weaver.interfaces.payload.AttachPayload;
import com.meituan.android.common.weaver.interfaces.payload.FfpTagsProvider;
import com.meituan.msc.common.abtest.AbTestHelper;
import com.meituan.msc.common.utils.TraceUtils;
import com.meituan.msc.modules.api.report.PerfReporter;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 在FFP上报前附加 tag 数据
 */
public final class PageFfpTagsProvider implements FfpTagsProvider {
    private final WeakReference<PageRenderContext> pageRef;
    private final String pagePath;
    private final WeakReference<MSCEngine> engineRef;
    private final WeakReference<PageRenderer> stateRef;

    public PageFfpTagsProvider(PageRenderContext page, String pagePath, MSCEngine engine, PageRenderer renderer) {
        this.pageRef = new WeakReference<>(page);
        this.pagePath = pagePath;
        this.engineRef = new WeakReference<>(engine);
        this.stateRef = new WeakReference<>(renderer);
    }

    public void registerFfpListener() {
        if (MSCHornRollbackConfig.getInstance().getConfig().enableMSCDimensionReportToFFP) {
            EventDispatcher.getInstance().register(this, FfpTagsProvider.class);
        }
    }

    @Override
    @NonNull
    public Map<String, Object> attachTags(@NonNull AttachPayload logEvent) {
        String traceId = TraceUtils.getTraceIdFromEvent(logEvent);
        PageRenderContext page = pageRef.get();
        // If the page was collected, the current trace id is null, and isSameTrace decides with
        // that null.
        String currentTraceId = page != null ? page.getTraceId() : null;

        MSCLogger.debug();

        HashMap<String, Object> ffpTags = new HashMap<>();
        // A non-matching event gets an empty mutable map, never null.
        if (!TraceUtils.isSameTrace(traceId, currentTraceId, logEvent.getPageUrl(), pagePath)) {
            return ffpTags;
        }

        MSCEngine engine = engineRef.get();
        EngineTagsUtil.appendEngineTags(engine, ffpTags);
        ffpTags.put("ab_arena_msc_all_js_thread_priority_adjust",
                AbTestHelper.getAbTestValue("ab_arena_msc_all_js_thread_priority_adjust"));

        PageRenderer renderer = stateRef.get();
        // Tag mode only, the opposite of the check in FfpReportListener and
        // TimedAttachDataListener.
        if (engine != null && engine.isFfpReportViaTags()) {
            if (renderer != null) {
                //清空标志
                renderer.metrics.flag = "";
            }

            PerfReporter perfReporter = engine.getModule(PerfReporter.class);
            if (perfReporter != null && page != null && page.isFfpReportEnabled()) {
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
                    // checkDetection takes the renderer's hash code before isDetectionMissed is
                    // read. A missed detection clears abnormalObservation but leaves isBlack
                    // unchanged.
                    engine.checkDetection(renderer.hashCode());
                    if (engine.isDetectionMissed()) {
                        abnormalObservation = false;
                    }
                }
                perfReporter.reportFfp(pagePath, ffpStart, ffpEnd, rendererId, isBlack, abnormalObservation);
            }
        }

        if (page != null) {
            page.onAttachTags(logEvent);
        }

        return ffpTags;
    }

    /**
     * These detail hooks add nothing; attachTags is the only method here that contributes data.
     */
    @Override
    public Map<String, Object> attachBizDetails(@NonNull AttachPayload logEvent) {
        return Collections.emptyMap();
    }

    @Override
    public Map<String, Object> attachContainerDetails(@NonNull AttachPayload logEvent) {
        return Collections.emptyMap();
    }

    @Override
    public Map<String, Object> attachSdkDetails(@NonNull AttachPayload logEvent) {
        return Collections.emptyMap();
    }

    public void unregisterFfpListener() {
        if (MSCHornRollbackConfig.getInstance().getConfig().enableMSCDimensionReportToFFP) {
            EventDispatcher.getInstance().unregister(this, FfpTagsProvider.class);
        }
    }
}
