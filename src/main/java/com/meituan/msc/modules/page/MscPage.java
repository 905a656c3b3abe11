/*
 * Builds a page as nested views: this FrameLayout holds a PageContainerLayout for pull-down
 * refresh, which holds a PageViewWrapper carrying the renderer. The constructor wires the touch
 * checker, the refresh listener, the view-operation and cover-view helpers, and two layout
 * transitions. loadPage creates a WebView renderer on first use and reuses it afterwards. Two
 * flags track state: attach sets attached, and close sets destroyed once and tears down. Several
 * MSCPage methods are derived from routePath or delegate to the refresh layout or the wrapper, and
 * a number of them return null or do nothing.
 */
package com.meituan.msc.modules.page;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meituan.msc.modules.api.msi.webview.PageHost;
import com.meituan.msc.modules.container.AppContainer;
import com.meituan.msc.modules.container.BaseContainer;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.custom.CustomPage;
import com.meituan.msc.modules.page.render.BaseRenderer;
import com.meituan.msc.modules.page.render.PageRenderer;
import com.meituan.msc.modules.page.render.RenderContext;
import com.meituan.msc.modules.page.render.RendererFactory;
import com.meituan.msc.modules.page.render.RendererType;
import com.meituan.msc.modules.page.render.webview.MSCWebViewRenderer;
import com.meituan.msc.modules.page.transition.PageTransition;
import com.meituan.msc.modules.page.view.PageViewWrapper;
import com.meituan.msc.modules.page.widget.PageContainerLayout;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.reporter.PageReporter;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.page.IKeyBoardHeightChangeObserver;
import com.meituan.msi.page.IPage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 一个小程序页面的视图：下拉刷新容器里放渲染器的视图和原生组件的覆盖层，按路由路径加载页面。
 * 它是页面栈里实际显示的那一层，也是页面模块接口 MSCPage 的实现：按页面序号找页面的 API 拿到的就是它。
 */
public class MscPage extends FrameLayout implements PageHost, MSCPage {
    /**
     * Shared by every page in the process and starting at 1, so each page gets a distinct viewId.
     */
    private static final AtomicInteger ID_GEN = new AtomicInteger(1);

    public final String logTag;
    public final MSCEngine runtime;
    public AppContainer appContainer;
    public final PageViewWrapper pageWrapper;
    /** 插入过沉底组件后，沉底容器也收到页面的暂停、恢复与返回 */
    public boolean sinkMode;
    /** 等待应用的配置变化，由 ConfigurationUpdateTask 取走 */
    public volatile Configuration pendingConfiguration;

    /**
     * Field initializers run before the constructor body, so the id is already set when logTag is
     * built.
     */
    private final int viewId = ID_GEN.getAndIncrement();
    private final PageContainerLayout swipeRefreshLayout;
    private final ViewOperationsImpl viewOperations;
    private final CoverViewLifecycleDispatcher coverViewLifecycle;
    private final PageReporter pageReporter;
    private final LayoutTransition pushTransition = new LayoutTransition();
    private final LayoutTransition popTransition = new LayoutTransition();
    /**
     * May carry a query string such as "pages/a?x=1"; getPagePath strips it and getQueryParams
     * parses it.
     */
    private String routePath;
    private MSCPage curPageModule;
    private boolean attached;
    private boolean destroyed;
    /**
     * A copy-on-write list lets observers be added or removed while another thread iterates over
     * it.
     */
    private final List<IKeyBoardHeightChangeObserver> keyboardObservers = new CopyOnWriteArrayList<>();
    private final PageOptions pageOptions = new PageOptions();
    private PageTransition transition;
    private View contentView;

    public MscPage(Context context, MSCEngine runtime, String routePath) {
        super(context);
        this.runtime = runtime;
        this.routePath = routePath;
        // The third page created gets the tag "MscPage@3".
        this.logTag = "MscPage@" + viewId;
        HashMap<String, Object> tags = new HashMap<>();
        tags.put("pagePath", routePath);
        this.pageReporter = new PageReporter(tags);
        pageWrapper = new PageViewWrapper(context);
        swipeRefreshLayout = new PageContainerLayout(context);
        // The wrapper goes into the refresh layout before that layout is added here, so the view
        // tree is complete when later helpers receive it.
        swipeRefreshLayout.setPageView(pageWrapper);
        swipeRefreshLayout.setChildScrollChecker(new PageTouchInterceptor(this));
        swipeRefreshLayout.setOnRefreshListener(new PullDownRefreshDispatcher(this));
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The helpers take this page and the refresh layout after both are wired, so they see the
        // final hierarchy.
        viewOperations = new ViewOperationsImpl(this, swipeRefreshLayout);
        coverViewLifecycle = new CoverViewLifecycleDispatcher(this);
        // 入场结束后加一层半透明黑底，出场开始时去掉
        pushTransition.addTransitionListener(new PushTransitionEndListener(this));
        popTransition.addTransitionListener(new PopTransitionStartListener(this));
    }

    /** 用页面所在运行时创建渲染器并加载路由路径 */
    public static void loadPage(MscPage page) {
        // A closed page, or one without a runtime, never loads; a call after close is only logged.
        if (page.destroyed || page.runtime == null) {
            MSCLogger.info(page.logTag, "loadPage skipped, destroyed or no runtime");
            return;
        }
        // The wrapper must hold either no renderer or an MSCWebViewRenderer, or this cast throws
        // ClassCastException.
        MSCWebViewRenderer renderer = (MSCWebViewRenderer) page.pageWrapper.getRenderer();
        if (renderer == null) {
            // Only the first load creates and attaches a renderer; later loads reuse it with the
            // current routePath.
            renderer = RendererFactory.createRenderer(RendererType.WEBVIEW, page.getContext(), page.runtime);
            page.pageWrapper.setRenderer(renderer);
            renderer.attachTo(page.pageWrapper);
        }
        // Uses routePath as it stands now, so a setRoutePath before this call changes what loads.
        renderer.loadPage(page.runtime, page.routePath);
    }

    public static void applyConfiguration(MscPage page, Configuration configuration) {
        // Applies the configuration at once on the calling thread, bypassing pendingConfiguration.
        page.dispatchConfigurationChanged(configuration);
    }

    /** 记下最新的配置，在主线程取走时只应用最后一次 */
    public void updateConfiguration(Configuration configuration) {
        // Written before the post, so the queued task reads this value or a newer one.
        pendingConfiguration = configuration;
        post(new ConfigurationUpdateTask(this));
    }

    public void attach(AppContainer container) {
        appContainer = container;
        // getPageIndex reads appContainer, so the page reports its container's index only after
        // this call.
        attached = true;
    }

    public boolean isAttached() {
        // False both before attach and after close.
        return attached && !destroyed;
    }

    /** 关闭页面：通知覆盖层暂停、释放渲染器并从父视图移除 */
    public void close(int reason) {
        // A second close returns here, so cover views are paused and the wrapper destroyed only
        // once.
        if (destroyed) {
            return;
        }
        MSCLogger.info(logTag, "close", reason);
        // Cover views hear of the pause before the flags flip and the renderer is released.
        coverViewLifecycle.onPagePaused(reason);
        destroyed = true;
        attached = false;
        pageWrapper.destroy();
        // A page with no ViewGroup parent is left where it is.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public void onPageResume() {
        coverViewLifecycle.onPageResume();
    }

    public void onBackPressed() {
        coverViewLifecycle.onBackPressed();
    }

    public int getViewId() {
        return viewId;
    }

    public String getRoutePath() {
        return routePath;
    }

    public void setRoutePath(String routePath) {
        this.routePath = routePath;
    }

    public PageContainerLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    public ViewOperationsImpl getViewOperations() {
        return viewOperations;
    }

    public LayoutTransition getPushTransition() {
        return pushTransition;
    }

    public LayoutTransition getPopTransition() {
        return popTransition;
    }

    public PageViewWrapper getCurrentViewWrapper() {
        return pageWrapper;
    }

    public MSCPage getCurPageModule() {
        return curPageModule;
    }

    public void setCurPageModule(MSCPage pageModule) {
        this.curPageModule = pageModule;
    }

    public PageReporter getPageReporter() {
        return pageReporter;
    }

    /** 覆盖层在构造时已建好，这里只确认它们挂在页面上 */
    public void prepareCoverViews() {
        // Re-adds the refresh layout only when it has been detached; FrameLayout's default params
        // then fill the page.
        if (swipeRefreshLayout.getParent() == null) {
            addView(swipeRefreshLayout);
        }
    }

    /** 沉底组件画在页面视图之下，页面视图需透明 */
    public void onSinkModeEnabled() {
        pageWrapper.setBackgroundColor(Color.TRANSPARENT);
    }

    /** 按组件 id 在各覆盖容器里找组件 */
    public View findView(int viewId, int type) {
        return swipeRefreshLayout.findPageView(viewId, type);
    }

    @Override
    public void onInputFocus(int pageId, float focusX) {
        // If no view is marked, or the reference returns null, nothing takes focus.
        View marked = pageWrapper.markedView != null ? pageWrapper.markedView.get() : null;
        if (marked != null) {
            marked.requestFocus();
        }
    }

    // ---- MSCPage ----

    @Override
    public Map<String, String> getQueryParams() {
        Map<String, String> params = new HashMap<>();
        // "pages/a?x=1&y=2" yields {x=1, y=2}; a path without '?', or a null path, yields an empty
        // map. Uri returns the first value for a repeated name.
        int start = routePath == null ? -1 : routePath.indexOf('?');
        if (start >= 0) {
            Uri uri = Uri.parse("page://p" + routePath.substring(start));
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
        }
        return params;
    }

    @Override
    public void addKeyboardHeightObserver(IKeyBoardHeightChangeObserver observer) {
        keyboardObservers.add(observer);
    }

    @Override
    public void removeKeyboardHeightObserver(IKeyBoardHeightChangeObserver observer) {
        keyboardObservers.remove(observer);
    }

    /** 页面 id 即容器的页面序号，API 按它在页面栈里找页面 */
    @Override
    public int getPageId() {
        return getPageIndex();
    }

    @Override
    public int getPageIndex() {
        // Before attach, or inside a container that is not a BaseContainer, the page falls back to
        // its own viewId.
        return appContainer instanceof BaseContainer ? ((BaseContainer) appContainer).getPageIndex() : viewId;
    }

    @Override
    public void setFullScreen(boolean isFullscreen) {
    }

    @Override
    public PageRenderer getPageRenderer() {
        BaseRenderer renderer = pageWrapper.getRenderer();
        // Null when there is no renderer or it is not a PageRenderer.
        return renderer instanceof PageRenderer ? (PageRenderer) renderer : null;
    }

    @Override
    public void dispatchMessage(int what, int arg, MsiContext msiContext) {
    }

    @Override
    public boolean isActive() {
        return isAttached();
    }

    @Override
    public void adjustPosition(int contentHeight, int reason, boolean resizeMode) {
    }

    @Override
    public void adjustPosition(View view, String viewTag, int pageHeight, int currentInset, int iType) {
    }

    @Override
    public boolean isLoaded() {
        PageRenderer renderer = getPageRenderer();
        // Counts as loaded only when the renderer is a WebView renderer that reports a loaded URL.
        return renderer instanceof MSCWebViewRenderer && ((MSCWebViewRenderer) renderer).getLoadedUrl() != null;
    }

    @Override
    public PageTransition getTransition() {
        return transition;
    }

    @Override
    public void setTransition(PageTransition transition) {
        this.transition = transition;
    }

    @Override
    public void disableScrollBounce(boolean disable) {
        // true maps to OVER_SCROLL_NEVER, false to OVER_SCROLL_ALWAYS.
        pageWrapper.setOverScrollMode(disable ? View.OVER_SCROLL_NEVER : View.OVER_SCROLL_ALWAYS);
    }

    @Override
    public boolean isWidget() {
        return false;
    }

    @Override
    public RenderContext getRenderContext() {
        PageRenderer renderer = getPageRenderer();
        // Null unless the renderer is a WebView renderer.
        return renderer instanceof MSCWebViewRenderer ? ((MSCWebViewRenderer) renderer).renderContext : null;
    }

    @Override
    public int getContentHeight() {
        // Reads the wrapper's measured height, which is 0 before the first layout pass.
        return pageWrapper.getHeight();
    }

    /** 不带查询参数的页面路径 */
    @Override
    public String getPagePath() {
        // "pages/a?x=1" gives "pages/a"; a null routePath stays null.
        int query = routePath == null ? -1 : routePath.indexOf('?');
        return query >= 0 ? routePath.substring(0, query) : routePath;
    }

    @Override
    public RendererType getRendererType() {
        BaseRenderer renderer = pageWrapper.getRenderer();
        // Null until loadPage has set a renderer.
        return renderer == null ? null : renderer.getType();
    }

    @Override
    public CustomPage getCustomPage() {
        return null;
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public void setBottomInset(int size) {
        // Replaces only the bottom padding and keeps the other three sides; 0 removes the inset.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), size);
    }

    @Override
    public void onDestroy() {
        // Destruction goes through close with reason 0, so it is a no-op on a page that is already
        // closed.
        close(0);
    }

    @Override
    public PageOptions getPageOptions() {
        return pageOptions;
    }

    @Override
    public PageViewGroup getPageViewGroup() {
        return null;
    }

    @Override
    public PageLoader getPageLoader() {
        return null;
    }

    /** 深色文字用默认的下拉刷新图标，否则用白色图标 */
    @Override
    public void setBackgroundTextStyle(boolean isDarkColor) {
        swipeRefreshLayout.setBackgroundTextStyle(isDarkColor);
    }

    @Override
    public void startPullDownRefresh() {
        swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void stopPullDownRefresh() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public int[] getPageOffset() {
        return null;
    }

    @Override
    public PageWebViewProvider getWebViewHost() {
        return null;
    }

    @Override
    public boolean isScrollable() {
        // Delegates to the refresh layout's check of whether its child can still scroll up.
        return swipeRefreshLayout.canChildScrollUp();
    }

    @Override
    public int getStackDepth() {
        // 0 when there is no runtime or no page stack manager.
        return runtime != null && runtime.getPageStackManager() != null ? runtime.getPageStackManager().getPageCount() : 0;
    }

    @Override
    public View getPageView() {
        // The page view is this FrameLayout itself, not the wrapper or the bound content.
        return this;
    }

    @Override
    public void bindView(View contentView, IPage.ViewParam viewParam) {
        // Only the latest bound view is remembered; binding again adds another child, and recycle
        // removes just the remembered one.
        this.contentView = contentView;
        pageWrapper.addView(contentView);
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    @Override
    public void recycle() {
        // Does nothing when no content view is bound, so repeated calls are harmless.
        if (contentView != null) {
            pageWrapper.removeView(contentView);
            contentView = null;
        }
    }
}
