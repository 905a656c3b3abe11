/*
 * Declares an empty result type for a page render, with no fields or methods.
 */
package com.meituan.msc.modules.page.render;

import com.meituan.msc.modules.metrics.MetricsCollector;
import com.meituan.msc.modules.metrics.PerfMetrics;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 页面渲染器：渲染状态、白屏检测指标与性能记录
 */
public abstract class PageRenderer extends BaseRenderer implements MetricsCollector {
    /**
     * Shared by every PageRenderer, so ids are distinct across instances in the process, and the
     * first renderer gets 1.
     */
    private static final AtomicInteger ID_GEN = new AtomicInteger();

    /** 白屏检测等渲染指标 */
    public static class RenderMetrics {
        /**
         * Starts as an empty string rather than null.
         */
        public String flag = "";
        public boolean blackScreen;
        public boolean abnormalObservation;
    }

    /** 渲染器的页面上下文 */
    public static class RenderContext extends com.meituan.msc.modules.page.render.RenderContext {
        public com.meituan.msc.modules.container.PageLoadReporter pageLoadReporter;
        public PageNavigation pageNavigation;
        public int renderState;
    }

    /**
     * Holds the last raw value from the page script, including codes that leave the state holder
     * unchanged; it is volatile so other threads read the newest write.
     */
    private volatile int reportedRenderState;

    /** 页面脚本报告的渲染状态 */
    public void updateRenderState(int state) {
        // Any code is stored, but only 2 moves the holder to loaded and 5 moves it to error; for
        // example, 3 is recorded and leaves the holder as it was.
        reportedRenderState = state;
        if (state == 2) {
            stateHolder.setStateLoaded();
        } else if (state == 5) {
            stateHolder.setStateError();
        }
    }

    public int getReportedRenderState() {
        return reportedRenderState;
    }

    public final RenderMetrics metrics = new RenderMetrics();
    /** 渲染阶段与性能数据 */
    public static class RenderInfo {
        public volatile String stage = "init";
        /**
         * Filled by reportPerformance; when a key is reported twice, the later value is kept.
         */
        public final HashMap<String, Object> performance = new HashMap<>();
    }

    public final RenderInfo renderInfo = new RenderInfo();

    /** 页面的打开方式（navigateTo、redirectTo、appLaunch ...） */
    public static class PageInfo {
        public volatile String openType = "";
    }

    public final PageInfo pageInfo = new PageInfo();
    /**
     * Taken once at construction from the shared counter.
     */
    private final int rendererId = ID_GEN.incrementAndGet();
    private final RenderStateHolder stateHolder = new RenderStateHolder();
    private final PerfMetrics perfMetrics = new PerfMetrics();

    public int getRendererId() {
        return rendererId;
    }

    /**
     * Hands out the holder typed as the sink, so callers can only mark it loaded or failed;
     * MSCWebViewRenderer uses the sink for both.
     */
    public RenderStateSink getStateSink() {
        return stateHolder;
    }

    public int getRenderState() {
        return stateHolder.getState();
    }

    /**
     * Ready means the holder's state is 2, whether updateRenderState or the sink set it; the raw
     * reported code is not consulted.
     */
    @Override
    public boolean isReady() {
        return getRenderState() == 2;
    }

    @Override
    public PerfMetrics getPerfMetrics() {
        return perfMetrics;
    }

    /**
     * Merges into renderInfo.performance, overwriting existing keys, then logs the reported map as
     * given.
     */
    public void reportPerformance(HashMap<String, Object> performance) {
        renderInfo.performance.putAll(performance);
        MSCLogger.info("PageRenderer", "performance", performance);
    }
}
