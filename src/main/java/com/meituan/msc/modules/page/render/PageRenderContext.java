/*
 * Holds one page's fixed identity: engine, renderer, trace id, start time and recreate type. It
 * also keeps mutable FFP state: a report switch and the start and end times of the last report.
 * The static helpers add page-count and container tags to a caller's map. The FFP fields are
 * volatile, so values set on one thread are visible to readers on another.
 */
package com.meituan.msc.modules.page.render;

import com.meituan.android.common.weaver.interfaces.payload.AttachCallback;
import com.meituan.android.common.weaver.interfaces.payload.AttachPayload;
import com.meituan.msc.modules.apploader.events.AppLoadEvent;
import com.meituan.msc.modules.container.ContainerPage;
import com.meituan.msc.modules.engine.EngineUtils;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.Map;

/**
 * 一个页面的渲染上下文：所属运行时、渲染器、链路 id 与首屏（FFP）上报。
 */
public class PageRenderContext {
    private final MSCEngine engine;
    private final PageRenderer renderer;
    private final String traceId;
    private final long pageStartTime;
    private final String pageRecreateType;
    /**
     * Reporting is on by default until setFfpReportEnabled(false).
     */
    private volatile boolean ffpReportEnabled = true;
    private volatile long ffpStartTime;
    private volatile long ffpEndTime;

    public PageRenderContext(MSCEngine engine, PageRenderer renderer, String traceId, long pageStartTime,
                             String pageRecreateType) {
        this.engine = engine;
        this.renderer = renderer;
        this.traceId = traceId;
        this.pageStartTime = pageStartTime;
        this.pageRecreateType = pageRecreateType;
    }

    public MSCEngine getEngine() {
        return engine;
    }

    public PageRenderer getRenderer() {
        return renderer;
    }

    public String getTraceId() {
        return traceId;
    }

    public long getPageStartTime() {
        return pageStartTime;
    }

    public String getPageRecreateType() {
        return pageRecreateType;
    }

    public boolean isFfpReportEnabled() {
        return ffpReportEnabled;
    }

    public void setFfpReportEnabled(boolean enabled) {
        this.ffpReportEnabled = enabled;
    }

    /** 页面加载结果：失败时记下错误 */
    public void reportPageLoad(AppLoadEvent event) {
        // A null event is logged as "success"; otherwise the event's message is logged with the
        // trace id.
        MSCLogger.info("PageRenderContext", "page load", traceId, event != null ? event.getMessage() : "success");
    }

    public void onFfpReport(long startTime, long endTime, Map<String, Object> props) {
        ffpStartTime = startTime;
        // Each report overwrites the previous times instead of accumulating them.
        ffpEndTime = endTime;
    }

    public long getFfpDuration() {
        // 0 before any report; start 1000 and end 1600 give 600.
        return ffpEndTime - ffpStartTime;
    }

    public void onAttachTags(AttachPayload payload) {
    }

    public void onTimedAttachData(AttachPayload payload) {
    }

    public void attachTimedData(AttachPayload payload, AttachCallback callback, boolean multiCallback) {
    }

    /** 运行时的页面数与保活数 */
    public static void addPageCountTag(MSCEngine engine, int pageCount, Map<String, Object> tags) {
        // Existing keys in the caller's map are overwritten.
        tags.put("pageCount", pageCount);
        tags.put("keepAliveCount", EngineUtils.getKeepAliveCount());
    }

    /** 容器信息 */
    public static void addContainerTags(MSCEngine engine, ContainerPage page, Map<String, Object> tags) {
        // A null page skips the container tags and a null engine skips runtimeSource, so either
        // argument may be null.
        if (page != null) {
            tags.put("containerId", page.getPageIndex());
            tags.put("transparent", page.isTransparent());
        }
        if (engine != null) {
            tags.put("runtimeSource", EngineUtils.getRuntimeSource(engine));
        }
    }
}
