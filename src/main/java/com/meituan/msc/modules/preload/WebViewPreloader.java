/*
 * Keeps at most one prepared WebView, built with the application context on the UI thread and
 * handed out once by takePreparedWebView. prepare and take share the instance lock, so creating
 * and taking never overlap. While a WebView is waiting, prepare is a no-op success. Each creation
 * attempt reports its duration and outcome to the load tracker and tells the view pool
 * pre-creation finished; taking a WebView resets the view pool.
 */
package com.meituan.msc.modules.preload;

import android.content.Context;
import android.webkit.WebView;

import com.meituan.msc.common.executor.ExecutorHelper;
import com.meituan.msc.common.framework.FrameworkContext;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.engine.ContainerInfo2;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.render.webview.PageLoadTracker;
import com.meituan.msc.modules.page.render.webview.PreloadWebViewManager;
import com.meituan.msc.modules.page.render.webview.ViewPoolManager;
import com.meituan.msc.modules.reporter.MSCLogger;

/**
 * 预热 WebView：在主线程预先创建一个 WebView 留给下一个页面，可再注入基础包。
 */
public class WebViewPreloader {
    public static final WebViewPreloader INSTANCE = new WebViewPreloader();

    private volatile WebView preparedWebView;

    /** 取走预热的 WebView，没有时返回 null */
    public synchronized WebView takePreparedWebView() {
        // Clearing the slot hands each prepared WebView out once; the view pool is reset only when
        // one was actually taken.
        WebView webView = preparedWebView;
        preparedWebView = null;
        if (webView != null) {
            ViewPoolManager.getInstance().reset();
        }
        return webView;
    }

    private synchronized boolean prepare(Context context) {
        if (preparedWebView == null) {
            long begin = System.currentTimeMillis();
            boolean success;
            try {
                // The application context keeps the cached WebView from holding on to an Activity.
                preparedWebView = new WebView(context.getApplicationContext());
                PageLoadTracker.getInstance().onWebViewCreated();
                success = true;
            } catch (RuntimeException e) {
                MSCLogger.error("WebViewPreloader", "create WebView failed", e);
                success = false;
            }
            // Reported for both outcomes; for example, a creation taking 40 ms reports 40 with
            // success true.
            PageLoadTracker.getInstance().reportPreCreate(System.currentTimeMillis() - begin, success, null);
            ViewPoolManager.getInstance().onPreCreateFinished();
            return success;
        }
        return true;
    }

    /** 只预热 WebView（不建运行时） */
    public void preloadWebView(final String appId, final FrameworkContext<MSCEngine> callback) {
        // callback must not be null; when preloading is disabled it gets onCancel at once on the
        // calling thread.
        if (!PreloadWebViewManager.getInstance().isPreloadEnabled()) {
            callback.onCancel();
            return;
        }
        ExecutorHelper.runOnUiThread(() -> {
            if (prepare(MSCEnvHelper.getContext())) {
                // Success carries a null engine, since no runtime is created.
                callback.onSuccess(null);
            } else {
                callback.onFail("create WebView failed", new IllegalStateException("create WebView failed for " + appId));
            }
        });
    }

    /** 预热 WebView 并标记基础包已注入；结果经 ContainerInfo2 回调 */
    public void preloadBasePackage(final Context context, final boolean preloadFlag, final ContainerInfo2 callback) {
        ExecutorHelper.runOnUiThread(() -> {
            if (prepare(context)) {
                // Only notifies the view pool of injection and reports "preloaded" or "injected"
                // by preloadFlag; no script is run here.
                ViewPoolManager.getInstance().onBasePackageInjected();
                callback.onReceiveValue(preloadFlag ? "preloaded" : "injected");
            } else {
                callback.onFailure(new IllegalStateException("create WebView failed"));
            }
        });
    }
}
