package com.meituan.msc.modules.page;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meituan.msc.modules.api.msi.webview.PageHost;
import com.meituan.msc.modules.container.AppContainer;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.render.RendererFactory;
import com.meituan.msc.modules.page.render.RendererType;
import com.meituan.msc.modules.page.render.webview.MSCWebViewRenderer;
import com.meituan.msc.modules.page.view.PageViewWrapper;
import com.meituan.msc.modules.page.widget.PageContainerLayout;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.reporter.PageReporter;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 一个小程序页面的视图：下拉刷新容器里放渲染器的视图和原生组件的覆盖层，按路由路径加载页面。
 * 与页面模块接口 MSCPage 不同，它是页面栈里实际显示的那一层。
 */
public class MscPage extends FrameLayout implements PageHost {
    private static final AtomicInteger ID_GEN = new AtomicInteger(1);

    public final String logTag;
    public final MSCEngine runtime;
    public AppContainer appContainer;
    public final PageViewWrapper pageWrapper;
    /** 插入过沉底组件后，沉底容器也收到页面的暂停、恢复与返回 */
    public boolean sinkMode;
    /** 等待应用的配置变化，由 ConfigurationUpdateTask 取走 */
    public volatile Configuration pendingConfiguration;

    private final int viewId = ID_GEN.getAndIncrement();
    private final PageContainerLayout swipeRefreshLayout;
    private final ViewOperationsImpl viewOperations;
    private final CoverViewLifecycleDispatcher coverViewLifecycle;
    private final PageReporter pageReporter;
    private final LayoutTransition pushTransition = new LayoutTransition();
    private final LayoutTransition popTransition = new LayoutTransition();
    private String routePath;
    private MSCPage curPageModule;
    private boolean attached;
    private boolean destroyed;

    public MscPage(Context context, MSCEngine runtime, String routePath) {
        super(context);
        this.runtime = runtime;
        this.routePath = routePath;
        this.logTag = "MscPage@" + viewId;
        HashMap<String, Object> tags = new HashMap<>();
        tags.put("pagePath", routePath);
        this.pageReporter = new PageReporter(tags);
        pageWrapper = new PageViewWrapper(context);
        swipeRefreshLayout = new PageContainerLayout(context);
        swipeRefreshLayout.setPageView(pageWrapper);
        swipeRefreshLayout.setChildScrollChecker(new PageTouchInterceptor(this));
        swipeRefreshLayout.setOnRefreshListener(new PullDownRefreshDispatcher(this));
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewOperations = new ViewOperationsImpl(this, swipeRefreshLayout);
        coverViewLifecycle = new CoverViewLifecycleDispatcher(this);
        // 入场结束后加一层半透明黑底，出场开始时去掉
        pushTransition.addTransitionListener(new PushTransitionEndListener(this));
        popTransition.addTransitionListener(new PopTransitionStartListener(this));
    }

    /** 用页面所在运行时创建渲染器并加载路由路径 */
    public static void loadPage(MscPage page) {
        if (page.destroyed || page.runtime == null) {
            MSCLogger.info(page.logTag, "loadPage skipped, destroyed or no runtime");
            return;
        }
        MSCWebViewRenderer renderer = (MSCWebViewRenderer) page.pageWrapper.getRenderer();
        if (renderer == null) {
            renderer = RendererFactory.createRenderer(RendererType.WEBVIEW, page.getContext(), page.runtime);
            page.pageWrapper.setRenderer(renderer);
            renderer.attachTo(page.pageWrapper);
        }
        renderer.loadPage(page.runtime, page.routePath);
    }

    public static void applyConfiguration(MscPage page, Configuration configuration) {
        page.dispatchConfigurationChanged(configuration);
    }

    /** 记下最新的配置，在主线程取走时只应用最后一次 */
    public void updateConfiguration(Configuration configuration) {
        pendingConfiguration = configuration;
        post(new ConfigurationUpdateTask(this));
    }

    public void attach(AppContainer container) {
        appContainer = container;
        attached = true;
    }

    public boolean isAttached() {
        return attached && !destroyed;
    }

    /** 关闭页面：通知覆盖层暂停、释放渲染器并从父视图移除 */
    public void close(int reason) {
        if (destroyed) {
            return;
        }
        MSCLogger.info(logTag, "close", reason);
        coverViewLifecycle.onPagePaused(reason);
        destroyed = true;
        attached = false;
        pageWrapper.destroy();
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
        View marked = pageWrapper.markedView != null ? pageWrapper.markedView.get() : null;
        if (marked != null) {
            marked.requestFocus();
        }
    }
}
