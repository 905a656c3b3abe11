/*
 * Creates MscPage views inside a root view and controls the loading dialog. setUp must run before
 * createPage, bindPage or reloadTopOfStack, because they read the engine, root and container it
 * stores. Dialog and start work is posted to the UI thread through ExecutorHelper. bindPage
 * records the most recently bound page as currentPage.
 */
package com.meituan.msc.modules.page;

import android.view.ViewGroup;

import com.meituan.msc.common.executor.ExecutorHelper;
import com.meituan.msc.modules.api.msi.navigation.NavigationCallback;
import com.meituan.msc.modules.container.AppContainer;
import com.meituan.msc.modules.container.LaunchParams;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.reload.ReloadParams;
import com.meituan.msc.modules.page.widget.LoadingDialog;
import com.meituan.msc.modules.reporter.MSCLogger;

/**
 * 容器里的页面管理：在容器的页面根视图里创建、绑定和替换 MscPage，并显示加载包时的对话框。
 * 容器用 setUp 交给它运行时和根视图。
 */
public class PageManager {
    public LoadingDialog loadingDialog;
    public String logTag = "PageManager";

    private AppContainer appContainer;
    private MSCEngine engine;
    private ViewGroup pageRoot;
    /**
     * volatile, so a thread other than the binding one reads the page bound last.
     */
    private volatile MscPage currentPage;

    /** 启动一个页面所需的参数：主线程上先 prepare 再 start */
    public static class PageLoadParams {
        public String logTag;
        public int pageId;
        public PrepareTask prepareTask;
        public Runnable startTask;

        public interface PrepareTask {
            void prepare();
        }
    }

    public void setUp(AppContainer container, MSCEngine engine, ViewGroup pageRoot) {
        this.appContainer = container;
        this.engine = engine;
        this.pageRoot = pageRoot;
    }

    public MscPage getCurrentPage() {
        return currentPage;
    }

    public AppContainer getAppContainer() {
        return appContainer;
    }

    /** pagePath 为空时用容器启动参数里的路径 */
    public static MscPage createPage(PageManager manager, AppContainer container, String pagePath, boolean isReload) {
        // A null pagePath falls back to the container's launch path.
        String path = pagePath != null ? pagePath : container.getLaunchParams().getPath();
        MSCLogger.info(manager.logTag, "createPage", path, "reload:", isReload);
        // Uses the root view's context, so setUp must already have run; isReload is only logged.
        return new MscPage(manager.pageRoot.getContext(), manager.engine, path);
    }

    /** 把页面放进根视图、记为当前页并开始加载 */
    public static void bindPage(PageManager manager, MscPage page, LaunchParams launchParams, int viewId) {
        MSCLogger.info(manager.logTag, "bindPage", viewId, launchParams != null ? launchParams.getPath() : null);
        // Set before the view is added and loading starts, so getCurrentPage returns the new page
        // during its load.
        manager.currentPage = page;
        manager.pageRoot.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The page task runs synchronously on the caller's thread, right after the view is added.
        PageTask.create(page).run();
    }

    public void startPage(PageLoadParams params) {
        ExecutorHelper.runOnUiThread(new StartPageTask(params));
    }

    public void showLoading() {
        ExecutorHelper.runOnUiThread(new ShowLoadingTask(this));
    }

    public void hideLoading() {
        ExecutorHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dismisses only a dialog that exists and is showing, so repeated calls are
                // harmless.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /** 关掉栈顶页面，按启动参数重新创建 */
    public void reloadTopOfStack(ReloadParams reloadParams, long time, NavigationCallback callback) {
        // Fails through the callback without posting anything; the callback must be non-null.
        if (appContainer == null || pageRoot == null) {
            callback.onFail("page manager is not set up");
            return;
        }
        MSCLogger.info(logTag, "reloadTopOfStack", time);
        ExecutorHelper.runOnUiThread(new CreatePageTask(this, appContainer));
        // Success is reported right after posting, before the page is actually recreated.
        callback.onSuccess();
    }
}
