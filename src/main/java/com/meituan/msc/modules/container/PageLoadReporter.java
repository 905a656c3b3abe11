package com.meituan.msc.modules.container;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.cmic.sso.sdk.async.ContainerUtils;
import com.meituan.msc.common.abtest.AbTestSwitches;
import com.meituan.msc.common.report.DurationRecord;
import com.meituan.msc.modules.apploader.AppLoader;
import com.meituan.msc.modules.apploader.events.AppLoadEvent;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.page.render.PageRenderContext;
import com.meituan.msc.modules.reporter.PageReportParams;
import com.meituan.msc.modules.reporter.PageReporter;
import com.meituan.msc.modules.reporter.preformance.AppStartTimer;

import java.lang.ref.WeakReference;

/**
 * 页面加载统计上报
 */
public final class PageLoadReporter extends PageReporter {
    /**
     * When true, the load record is tagged with sourceFrom=reload.
     */
    private boolean isReload;
    /**
     * Only one of page and pageRef is set, and the choice is made once in the constructor.
     */
    @Nullable
    private ContainerPage page;

    @Nullable
    private WeakReference<ContainerPage> pageRef;

    /**
     * 0 means no launch time has been recorded yet; reportPageOpen fills it only in that case.
     */
    private long launchTime;

    private PageLoadReporter(ContainerPage page, PageReportParams params, boolean isReload) {
        super(params);
        if (MSCHornRollbackConfig.get().fixMemoryLeakV2) {
            pageRef = new WeakReference<>(page);
        } else {
            this.page = page;
        }
        this.isReload = isReload;
    }

    /**
     * Builds report params from the engine, page path and first-page flag, leaves the other params
     * null, and then wraps them with the page.
     */
    public static PageLoadReporter create(ContainerPage page, MSCEngine engine,
                                          Boolean isFirstPage, final String pagePath, boolean isReload) {
        PageReportParams params = PageReportParams.create(engine, null, pagePath, null,
                isFirstPage, null);
        PageLoadReporter reporter = new PageLoadReporter(page, params, isReload);
        engine.getAppId();
        return reporter;
    }

    @Nullable
    private ContainerPage getPage() {
        WeakReference<ContainerPage> ref = pageRef;
        if (ref != null) {
            // May return null after the page has been garbage collected, so every caller must
            // tolerate a null page.
            return ref.get();
        }
        return page;
    }

    /**
     * 触发上报页面加载的成功率
     */
    public final void reportPageLoadSuccess(Context context, final MSCEngine engine,
                                            final boolean isFirstPage, int pageCount, final AppLoadEvent event) {
        // Nothing is reported when there is no engine or the app id is empty.
        if (engine == null) {
            return;
        }
        if (TextUtils.isEmpty(engine.getAppId())) {
            return;
        }

        PageRenderContext pageRenderer = getRenderContext(engine);
        // When the engine exposes a render context, that context reports the load and this
        // reporter adds nothing; otherwise the record is assembled here and sent with the value
        // 0.0.
        if (pageRenderer != null) {
            pageRenderer.reportPageLoad(event);
        } else {
            DurationRecord duration = record("msc.page.load.success.rate");
            if (isReload) {
                duration.tag("sourceFrom", "reload");
            }
            // 任务状态数据
            if (AbTestSwitches.isTaskStateReportEnabled()) {
                // Task manager state is tagged only when the A/B switch is on and both the
                // AppLoader module and its task manager exist.
                AppLoader appLoader = engine.getModule(AppLoader.class);
                if (appLoader != null && appLoader.getTaskManager() != null) {
                    duration.tag("isExecuting", appLoader.getTaskManager().isExecuting());
                    duration.tag("isPausedByLaunch", appLoader.getTaskManager().isPausedByLaunch());
                    duration.tag("taskManagerStage", appLoader.getTaskManager().getStage());
                    duration.tag("taskManagerSource", appLoader.getTaskManager().getSource());
                }
            }

            LoadErrorCodeRecorder.reportLoadErrorCodes(duration, engine);
            // getPage is read separately for each tag helper; addPageTags adds nothing if the page
            // is gone.
            addPageTags(duration, getPage());
            PageRenderContext.addPageCountTag(engine, pageCount, duration.getTags());
            PageRenderContext.addContainerTags(engine, getPage(), duration.getTags());
            duration.tag("isFirstPage", isFirstPage);
            // Without an event, errorMessage is tagged as null.
            duration.tag("errorMessage", event != null ? ContainerUtils.getErrorMessage(event) : null);
            duration.tag("errorCode", com.meituan.msc.modules.engine.ErrorCodeUtils.getErrorCode(event));
            duration.value(0.0);
            duration.sendValue();
        }
    }

    public final void recordLaunchTiming(MSCEngine engine, long launchTime) {
        this.launchTime = launchTime;
        // Tags the time since process start. When a base preload has started, it also tags the
        // preload start relative to process start and the launch relative to preload start. For
        // example, process start 1000, preload 1500 and launch 1800 give 500 and 300.
        commonTag("launchFromProcessStart", AppStartTimer.getElapsedSinceAppStart());
        if (engine.getBasePreloadStartTime() != 0) {
            commonTag("basePreloadFromProcessStart",
                    engine.getBasePreloadStartTime() - AppStartTimer.getAppStartTime());
            commonTag("launchFromBasePreloadStart",
                    launchTime - engine.getBasePreloadStartTime());
        }
    }

    public final void reportAppRouteCount(String openType, long startTimeMil) {
        DurationRecord record1 = record("msc.launch.to.app.route.count");
        record1.tag("openType", openType);
        // The elapsed time goes into a tag rather than the record's duration, unlike in
        // reportPageOpen.
        record1.tag("duration", System.currentTimeMillis() - startTimeMil);
        record1.send();
    }

    public final void reportNotFoundRoute(String openType, String pagePath) {
        DurationRecord durationRecord = record("msc.page.notfound.route.count");
        addPageTags(durationRecord, getPage());
        durationRecord.tag("openType", openType);
        durationRecord.tag("pagePath", pagePath);
        // purePath is derived from pagePath by getMscPath and is sent alongside the full path.
        durationRecord.tag("purePath", com.dianping.codelog.Constants.CodelogUtils.getMscPath(pagePath));
        durationRecord.send();
    }

    public final long getLaunchTime() {
        return launchTime;
    }

    /** 页面的容器信息 */
    private static void addPageTags(DurationRecord record, ContainerPage page) {
        if (page != null) {
            record.tag("containerId", page.getPageIndex());
            record.tag("isRoot", page.isRoot());
        }
    }

    /** 运行时当前页面的渲染上下文，没有时由本上报器自己上报 */
    private PageRenderContext getRenderContext(MSCEngine engine) {
        return engine.getPageRenderContext();
    }

    /** 页面打开：路径、打开序号（可为 null）、开始时间与打开来源 */
    public final void reportPageOpen(String pagePath, Integer openSeq, long startTime, int openSource) {
        // An earlier launch time is kept; only an unset one is replaced by this open's start time.
        if (launchTime == 0) {
            launchTime = startTime;
        }
        DurationRecord record = record("msc.page.open.count");
        record.tag("pagePath", pagePath);
        record.tag("openSeq", openSeq);
        record.tag("openSource", openSource);
        // The duration is the wall-clock time from startTime to now, so startTime must be in
        // System.currentTimeMillis units.
        record.setDuration(System.currentTimeMillis() - startTime);
        record.send();
    }

}
