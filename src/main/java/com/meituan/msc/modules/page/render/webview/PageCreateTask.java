/*
 * Creates the WebView held by a WebViewConfig owner, but only when WebViewConfig.destroyed is not
 * set and the owner has no webView yet. Creation wraps the given context in a
 * MutableContextWrapper, passes it with the page URL to WebViewConfig.createWebView, tags the view
 * with the create scene and tells PageLoadTracker. For the PRE_CREATE scene the task also records
 * a preload step before creating, then reports elapsed time, success and extras and notifies
 * ViewPoolManager, whether creation failed or not.
 */
package com.meituan.msc.modules.page.render.webview;

import android.content.Context;
import android.content.MutableContextWrapper;

import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.Map;
import java.util.Objects;

final class PageCreateTask implements Runnable {
    final WebViewConfig owner;
    final WebViewConfig.CreateScene createScene;
    final Map extras;
    final Context context;
    final String pageUrl;

    @Override
    public final void run() {
        if (WebViewConfig.destroyed) {
            return;
        }
        if (this.owner.webView == null) {
            // Taken before the step is recorded, so the reported duration covers both step
            // recording and creation.
            long beginCreateWebViewTs = System.currentTimeMillis();
            PreloadWebViewManager manager = PreloadWebViewManager.getInstance();
            if (this.createScene == WebViewConfig.CreateScene.PRE_CREATE) {
                // The step value depends on whether preloading is enabled.
                manager.recordStep(manager.isPreloadEnabled() ? 5 : 3);
            }
            boolean success;
            try {
                // If setCreateScene throws, webView is cleared so a later run can create it again.
                this.owner.webView = WebViewConfig.createWebView(this.owner, new MutableContextWrapper(this.context), this.pageUrl);
                this.owner.webView.setCreateScene(this.createScene);
                PageLoadTracker.getInstance().onWebViewCreated();
                success = true;
            } catch (Exception e) {
                MSCLogger.error("PageCreateTask", "create webView failed", e);
                this.owner.webView = null;
                success = false;
            }

            // Runs after the try block so a failed creation is still reported, with success false.
            if (this.createScene == WebViewConfig.CreateScene.PRE_CREATE) {
                PageLoadTracker tracker = PageLoadTracker.getInstance();
                Objects.requireNonNull(PreloadWebViewManager.getInstance());
                tracker.reportPreCreate(
                        System.currentTimeMillis() - beginCreateWebViewTs,
                        success,
                        extras
                );
                ViewPoolManager.getInstance().onPreCreateFinished();
            }
        }
    }

    /**
     * Sets the scene to CREATE_AT_PAGE_LAUNCH and leaves extras null, so run skips the pre-create
     * reporting.
     */
    PageCreateTask(WebViewConfig owner, Context context, String pageUrl) {
        this.owner = owner;
        this.createScene = WebViewConfig.CreateScene.CREATE_AT_PAGE_LAUNCH;
        this.context = context;
        this.pageUrl = pageUrl;
        this.extras = null;
    }

}
