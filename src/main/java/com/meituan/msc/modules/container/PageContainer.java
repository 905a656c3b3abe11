/*
 * Runs one mini-program page inside its host Activity. start reads appId and path from the Intent
 * and gets a runtime from RuntimeLaunchUtils. It wires this container into the runtime's page
 * stack, its module registry and its activity holder, then asks AppLoaderImpl to launch. The
 * result hops to the UI thread and either reports an error or renders the first page.
 * renderFirstPage, loadPagePath and refreshHost all go through the single MSCWebViewRenderer, and
 * release undoes start's wiring. pageLoaded and loadError together decide isReady and
 * isPageLoading.
 */
package com.meituan.msc.modules.container;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meituan.msc.common.executor.ExecutorHelper;
import com.meituan.msc.common.utils.IntentUtils;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.lib.ResourceIds;
import com.meituan.msc.modules.api.input.KeyboardHeightListener;
import com.meituan.msc.modules.apploader.AppLoader;
import com.meituan.msc.modules.apploader.AppLoaderImpl;
import com.meituan.msc.modules.engine.EngineUtils;
import com.meituan.msc.modules.engine.HeadlessPageContainerCallback;
import com.meituan.msc.modules.engine.ContainerInfo2;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.PageContainerCallback;
import com.meituan.msc.modules.engine.RuntimeDestroyReason;
import com.meituan.msc.modules.engine.RuntimeMemoryLeakMonitor;
import com.meituan.msc.modules.engine.RuntimeLaunchUtils;
import com.meituan.msc.modules.page.MSCPage;
import com.meituan.msc.modules.page.MscPage;
import com.meituan.msc.modules.page.PageDelegate;
import com.meituan.msc.modules.page.PageLayoutParams;
import com.meituan.msc.modules.page.PageManager;
import com.meituan.msc.modules.page.render.PageRenderer;
import com.meituan.msc.modules.page.render.webview.MSCWebViewRenderer;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msi.bean.NavActivityInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 一个小程序页面容器：按启动 Intent（appId、targetPath）取得或新建运行时，
 * 由加载器跑完启动任务图后在 WebView 渲染器中打开目标页；失败时显示加载失败。
 */
public class PageContainer extends BaseContainer implements AppContainer, ContainerController, PageContainerCallback {
    /**
     * Static, so each container's onCreateContainer overwrites it for the whole process, from the
     * mscDebug extra.
     */
    public static boolean sDebug;

    /**
     * The identity hash in hex tells apart log lines from different containers.
     */
    public final String tag = "PageContainer@" + Integer.toHexString(hashCode());
    public volatile MSCEngine engine;
    public volatile String mscAppId;
    public volatile String pagePath;

    /**
     * Wall-clock time at construction, which is earlier than launchStartTime taken in start.
     */
    private final long createTime = System.currentTimeMillis();
    private long launchStartTime;
    private LaunchParams launchParams;
    private PageLoadReporter reporter;
    private final PageManager pageManager = new PageManager();
    private volatile MSCWebViewRenderer renderer;
    private volatile MSCPage page;
    private volatile boolean pageLoaded;
    private volatile boolean released;
    private volatile boolean finishing;
    private volatile Throwable loadError;
    private final Map<String, Object> pageParams = new HashMap<>();

    /** 启动：建立运行时并开始加载 */
    public void start() {
        Intent intent = getIntent();
        launchStartTime = System.currentTimeMillis();
        IntentParams intentParams = new IntentParams(intent);
        mscAppId = intentParams.getAppId();
        launchParams = LaunchParams.fromIntent(intent);
        pagePath = launchParams.getPath();
        // Environment setup starts before the appId check, so even a launch with an empty appId
        // triggers it when the environment is not yet set up.
        if (!MSCEnvHelper.isInited()) {
            MSCEnvHelper.startHostInit(getActivity());
            ExecutorHelper.execute(new CodecWarmupTask());
        }
        // A null or empty appId stops here. The error is reported with code -1 and no url. engine
        // stays null, so the runtime reporter is skipped and no page is rendered.
        if (TextUtils.isEmpty(mscAppId)) {
            reportLoadError(this, null, -1, new IllegalArgumentException("appId is empty"));
            return;
        }
        engine = RuntimeLaunchUtils.createRuntime(mscAppId, null, intentParams, launchParams, isReuseDisabled(), false);
        // A runtime that already has a stack keeps it. Otherwise it gets a new
        // PageStackManagerImpl keyed by appId, so the containers of one runtime share one stack.
        PageStackManager stack = engine.getPageStackManager();
        if (stack == null) {
            stack = new PageStackManagerImpl(mscAppId);
            engine.setPageStackManager(stack);
        }
        setListener(stack);
        // This replaces any earlier callback, so the runtime's PageContainerCallback is the
        // container that started most recently; release puts back a headless callback only if it
        // is still this one.
        engine.registerModule(PageContainerCallback.class, this);
        // The navigator is created once per runtime and then kept for later containers.
        if (engine.getModule(PageNavigator.class) == null) {
            engine.registerModule(PageNavigator.class, new PageNavigatorImpl(engine));
        }
        engine.getActivityHolder().setActivity(getActivity());
        onAttachContainer();
        reporter = PageLoadReporter.create(this, engine, true, pagePath, launchParams.isReload());
        ExecutorHelper.execute(OpenPageRunnable.create(this, launchStartTime, 0));
        // The cast needs the runtime's AppLoader module to be an AppLoaderImpl; any other
        // implementation throws ClassCastException here.
        AppLoaderImpl loader = (AppLoaderImpl) engine.getModule(AppLoader.class);
        // The completion may arrive on any thread, so both outcomes move to the UI thread, where
        // views are touched; on failure the reported url is the path read at launch.
        loader.launch(launchParams).onComplete((ignored, error) -> ExecutorHelper.runOnUiThread(() -> {
            if (error != null) {
                reportLoadError(this, pagePath, -1, error);
            } else {
                renderFirstPage();
            }
        }));
    }

    /** 在 WebView 渲染器中打开目标页（没有时打开入口页） */
    void renderFirstPage() {
        // The loader can finish after this container was released or its Activity began finishing;
        // rendering is skipped in that case.
        if (released || getActivity().isFinishing()) {
            return;
        }
        // Without a target path, the runtime's latest path is used. If the update info is also
        // null, pagePath stays empty and is passed on as it is.
        if (TextUtils.isEmpty(pagePath) && engine.getAppUpdateInfo() != null) {
            pagePath = engine.getAppUpdateInfo().getLatestPath();
        }
        // 页面（MscPage）放进容器的根视图，它的渲染器加载目标页
        pageManager.setUp(this, engine, getContentView());
        MscPage mscPage = PageManager.createPage(pageManager, this, pagePath, false);
        mscPage.attach(this);
        PageManager.bindPage(pageManager, mscPage, launchParams, mscPage.getViewId());
        page = mscPage;
        // The cast requires the page's current view to use the WebView renderer. refreshHost,
        // getPageByPath, removePage and onBackPressed all rely on this field.
        renderer = (MSCWebViewRenderer) mscPage.getCurrentViewWrapper().getRenderer();
        // Marked loaded as soon as the page is bound; onPageLoad, reached through onPageRendered,
        // sets the same flag.
        pageLoaded = true;
        engine.getPageState().onPageCreated();
        MSCLogger.info(tag, "first page rendered", mscAppId, pagePath);
    }

    // ---- 被延迟执行的容器操作 ----

    static void runScheduledTask(PageContainer container) {
        // Does nothing until a page has loaded, so an update scheduled before the first render
        // leaves the failure logo as it is.
        if (container.pageLoaded) {
            updateContainer(container);
        }
    }

    static void updateContainer(PageContainer container) {
        View failed = container.getActivity().findViewById(ResourceIds.msc_load_failed_logo);
        if (failed != null) {
            // The failure logo follows loadError alone: VISIBLE while an error is stored, GONE
            // otherwise. A layout without the logo is skipped.
            failed.setVisibility(container.loadError != null ? View.VISIBLE : View.GONE);
        }
    }

    static void refreshHost(PageContainer container) {
        if (container.renderer != null && container.engine != null) {
            // Reloads pagePath into the existing renderer. Before the first render, such as after
            // a failed launch, renderer is null and nothing happens.
            container.renderer.loadPage(container.engine, container.pagePath);
        }
    }

    /** 加载失败：记录、显示失败视图并上报 */
    static void reportLoadError(PageContainer container, String url, int errorCode, Throwable error) {
        // Stored before updateContainer, so the logo shows at once. Nothing in this class clears
        // it, so isReady stays false from then on.
        container.loadError = error;
        MSCLogger.error(container.tag, "load error", url, errorCode, error);
        updateContainer(container);
        // Skipped when there is no engine, as after an empty appId.
        if (container.engine != null) {
            container.engine.getReporter().reportError(container.engine.getRuntimeInfo(), errorCode, error);
        }
    }

    static void notifyHostCallback(PageContainer container) {
        container.onPageLoad();
    }

    public final Throwable getLoadError() {
        return loadError;
    }

    public final MSCWebViewRenderer getRenderer() {
        return renderer;
    }

    public final ViewGroup getContentView() {
        // Looked up in the Activity on every call rather than cached; null if the layout has no
        // msc_page_container.
        return (ViewGroup) getActivity().findViewById(ResourceIds.msc_page_container);
    }

    public final ViewGroup getPageContainerView() {
        return getContentView();
    }

    public final void prepareFinish() {
        // Only this flag lets release destroy a runtime that does not allow reuse; without it,
        // such a runtime outlives its last container.
        finishing = true;
    }

    public final Object getPageController() {
        return pageManager;
    }

    public final PageLoadReporter getReporter() {
        return reporter;
    }

    public final PageLoadReporter getPageReporter() {
        return reporter;
    }

    /** 预解析样式：记下要解析的页面 */
    public final void prepareCssPreParse() {
        // Only records the current path under cssPreParsePath; a null pagePath stores null under
        // that key.
        pageParams.put("cssPreParsePath", pagePath);
    }

    public final MSCPage getPage() {
        return page;
    }

    public final void setPage(MSCPage page) {
        this.page = page;
    }

    // ---- AppContainer / ContainerController ----

    @Override
    public LaunchParams getLaunchParams() {
        return launchParams;
    }

    @Override
    public PageStack getPageStack() {
        // Evaluated on each getTopPage call. It returns the stack's current page when both engine
        // and stack exist, which is null for an empty stack, and otherwise this container.
        return () -> engine != null && engine.getPageStackManager() != null ? engine.getPageStackManager().getCurrentPage() : this;
    }

    @Override
    public String getAppId() {
        return mscAppId;
    }

    @Override
    public String getPagePath() {
        return pagePath;
    }

    @Override
    public MSCEngine getRuntime() {
        return engine;
    }

    @Override
    public long getLaunchStartTime() {
        return launchStartTime;
    }

    @Override
    public boolean isWidget() {
        return false;
    }

    // ---- PageContainerCallback ----

    @Override
    public void setupPageContainer(android.content.Context activityContext, boolean headLess) {
    }

    @Override
    public void attachPage(android.content.Context activityContext, ContainerInfo2 containerInfo, boolean headLess) {
    }

    @Override
    public PageRenderer getPageByPath(String path) {
        // There is only one renderer, so it is returned only when the path equals pagePath; two
        // nulls count as equal.
        return hasPath(path) ? renderer : null;
    }

    @Override
    public void addPageView(View pageView) {
        getContentView().addView(pageView);
    }

    @Override
    public boolean tryNavigate(android.content.Context activityContext, String path, boolean headLess) {
        return false;
    }

    @Override
    public void openPage(android.content.Context activityContext, String path) {
        // Opens a page by changing pagePath and reloading the same renderer, not by creating a new
        // page.
        loadPagePath(path);
    }

    @Override
    public void onPageRendered(PageRenderer page) {
        onPageLoad();
    }

    @Override
    public void removePage(PageRenderer page) {
        // Renderers other than this container's are ignored.
        if (page == renderer) {
            page.release();
        }
    }

    @Override
    public void onPageHide() {
        onVisibilityChanged(false);
    }

    @Override
    public void onPageShow() {
        onVisibilityChanged(true);
    }

    // ---- ContainerPage ----

    @Override
    public boolean isBackgroundable() {
        return true;
    }

    @Override
    public void release() {
        // The flag is set first, so a second call returns at once instead of releasing twice.
        if (released) {
            return;
        }
        released = true;
        // Teardown order is: renderer, stack entry, the runtime's page count, callback and
        // activity holder, then a possible runtime destroy that needs this container already out
        // of the stack.
        if (renderer != null) {
            renderer.release();
        }
        PageStackManager stack = getListener();
        if (stack != null) {
            stack.removePage(this);
        }
        if (engine != null) {
            engine.getPageState().onPageDestroyed();
            // Replaced only when no later container has registered itself, so a newer page keeps
            // its callback.
            if (engine.getModule(PageContainerCallback.class) == this) {
                engine.registerModule(PageContainerCallback.class, new HeadlessPageContainerCallback());
            }
            // Cleared only while the holder still points at this Activity, so a newer container's
            // Activity stays in place.
            if (engine.getActivityHolder().getActivity() == getActivity()) {
                engine.getActivityHolder().setActivity(null);
            }
            // The runtime is destroyed only when all of these hold: prepareFinish was called, the
            // stack is now empty, and reuse is disabled.
            if (finishing && stack != null && stack.isEmpty() && isReuseDisabled()) {
                EngineUtils.destroyRuntime(engine, RuntimeDestroyReason.DISABLE_REUSE_ANY);
            }
        }
        // 容器关闭后，留下的无页面运行时与已销毁仍存活的运行时进入泄漏检查
        RuntimeMemoryLeakMonitor.checkAllRuntimes();
    }

    @Override
    public boolean isPageLoaded() {
        return pageLoaded;
    }

    @Override
    public void onPageLoad() {
        pageLoaded = true;
    }

    @Override
    public boolean isVisible() {
        return isHostVisible();
    }

    @Override
    public boolean isActive() {
        // Unlike isVisible, a released container is never active.
        return !released && isHostVisible();
    }

    @Override
    public boolean isReady() {
        // Ready means loaded with no error, and isPageLoading means not loaded with no error, so
        // the two never both hold; after an error both are false.
        return pageLoaded && loadError == null;
    }

    @Override
    public boolean isRoot() {
        PageStackManager stack = getListener();
        // A container with no stack counts as root, as does a stack holding zero or one container.
        return stack == null || stack.getPageCount() <= 1;
    }

    @Override
    @Deprecated
    public PageManager getLegacyPage() {
        return pageManager;
    }

    @Override
    public boolean hasPath(String path) {
        return TextUtils.equals(pagePath, path);
    }

    @Override
    public void loadPagePath(String newHashPath) {
        // Assigned before refreshHost, which reads it; hasPath then matches the new path.
        pagePath = newHashPath;
        refreshHost(this);
    }

    @Override
    public ViewGroup.LayoutParams createLayoutParams(PageLayoutParams layoutParams) {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onShow() {
        onVisibilityChanged(true);
    }

    @Override
    public void onResume() {
        onResumeContainer();
        if (engine != null) {
            // Points the runtime's activity holder at this Activity on every resume, so the
            // runtime follows whichever container resumed last.
            engine.getActivityHolder().setActivity(getActivity());
        }
    }

    @Override
    public void onPause() {
        onPauseContainer();
    }

    @Override
    public void handleInputEvent(KeyboardHeightListener info) {
    }

    @Override
    public boolean onBackPressed(boolean fromGesture) {
        // With no renderer yet this returns false, so MSCActivity runs its default back handling;
        // otherwise the renderer's goBack result decides.
        return renderer != null && renderer.goBack();
    }

    @Override
    public void dispatchInputResult(KeyboardHeightListener info) {
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public PageDelegate getPageDelegate() {
        return null;
    }

    @Override
    public Map<String, Object> getPageParams() {
        return pageParams;
    }

    @Override
    public boolean isPageLoading() {
        return !pageLoaded && loadError == null;
    }

    @Override
    public void startPage(Intent intent) {
        getActivity().startActivity(intent);
    }

    @Override
    public void startForResult(Intent intent, int requestCode, Bundle options, NavActivityInfo navActivityInfo) {
        getActivity().startActivityForResult(intent, requestCode, options);
    }

    @Override
    public void onCreateContainer(Bundle bundle) {
        super.onCreateContainer(bundle);
        // Read after the base setup, from the mscDebug extra, defaulting to false.
        sDebug = IntentUtils.getBooleanExtra(getIntent(), "mscDebug", false);
    }
}
