/*
 * Each renderer either takes a prepared WebView or builds one in init. It enables JavaScript, DOM
 * storage and file access, installs a client that serves .dio package files, and registers the
 * script-to-native bridge, keeping the WebView in a WebViewHolder that release clears. loadPage
 * picks the first loaded package, resolves the page URL, starts a new route id, loads the page,
 * and marks the state loaded or failed. Script calls go through evaluateJavascript and report back
 * through CompletionCallback. init must run first, because until then the holder is empty and
 * WebView calls are skipped or report failure.
 */
package com.meituan.msc.modules.page.render.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.meituan.android.mercury.msc.adaptor.bean.MSCAppMetaInfo;
import com.meituan.dio.easy.DioFile;
import com.meituan.msc.common.utils.BasePackageCacheManager;
import com.meituan.msc.common.utils.BizPackageCache;
import com.meituan.msc.modules.container.AppContainer;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.manager.ModuleManager;
import com.meituan.msc.modules.page.render.PageRenderer;
import com.meituan.msc.modules.page.render.RendererType;
import com.meituan.msc.modules.preload.WebViewPreloader;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 以 Android WebView 渲染小程序页面：页面为业务包中的 "<页面路径>.html"（没有时用包根的 page-frame.html
 * 并以 #路径 指明页面），页面脚本经 "__msc_bridge__" 调用原生模块，原生经 evaluateJavascript 回调页面。
 */
public class MSCWebViewRenderer extends PageRenderer {
    /**
     * The global name that page scripts use to reach the JsInvokeBridge registered in init.
     */
    public static final String BRIDGE_NAME = "__msc_bridge__";
    public static final String PAGE_FRAME = "page-frame.html";

    /** 页面已加载模板的状态位 */
    public static int stateFlag;

    /**
     * Shared across renderers, so every loadPage call anywhere gets a new, larger route id.
     */
    private static final AtomicInteger ROUTE_ID = new AtomicInteger();

    /** 注入逻辑层的构建配置 */
    public static class MetaInfoConfig {
        public final Object advanceBuildConfig;

        public MetaInfoConfig(MSCAppMetaInfo.AdvanceBuildConfig advanceBuildConfig) {
            this.advanceBuildConfig = advanceBuildConfig;
        }
    }

    /** WebView 页面的渲染上下文 */
    public static class WebViewRenderContext extends PageRenderer.RenderContext {
    }

    public String logTag = "MSCWebViewRenderer";
    public final ModuleManager moduleManager = new ModuleManager();
    /**
     * Replaced with a new object on each loadPage, so code still holding the old object keeps the
     * previous page path.
     */
    public volatile WebViewRenderContext renderContext = new WebViewRenderContext();
    public JsEvaluateBridge webViewBridge;
    private final WebViewHolder webViewHolder = new WebViewHolder();
    private volatile int routeId;
    /**
     * Once release sets it, it stays true.
     */
    private volatile boolean recycling;
    /**
     * Recorded only when a WebView actually received the URL; RendererReloadStrategy reloads it.
     */
    private volatile String loadedUrl;

    /** 包是 .dio 压缩包时，页面与它的资源从包内读出；已预读进内存的文件（业务包、基础库）从内存给出 */
    static final class PackageWebViewClient extends WebViewClient {
        /**
         * May be null, in which case only the base package cache and the file itself are used.
         */
        private final BizPackageCache bizCache;

        PackageWebViewClient(BizPackageCache bizCache) {
            this.bizCache = bizCache;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String address) {
            Uri url = Uri.parse(address);
            String path = url.getPath();
            // Any request that is not a file URL inside a .dio package returns null so the WebView
            // loads it normally; for example, /data/app.dio/pages/index.html is intercepted but
            // /data/app/index.html is not.
            if (!"file".equals(url.getScheme()) || path == null || !path.contains(".dio/")) {
                return null;
            }
            try {
                // The MIME type comes from the file extension, so .html gives text/html and an
                // unknown extension gives a null type.
                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(path));
                DioFile file = new DioFile(path);
                // Lookup order is the business package cache first, then the base package cache,
                // then a stream read from the package file.
                byte[] cached = bizCache != null ? bizCache.getCachedFile(file.getPath()) : null;
                if (cached == null) {
                    cached = BasePackageCacheManager.getInstance().getFile(file.getPath());
                }
                // The content is always labeled UTF-8.
                return new WebResourceResponse(type, "UTF-8", cached != null ? new ByteArrayInputStream(cached) : file.getInputStream());
            } catch (IOException e) {
                // A read failure also falls back to the WebView's own loading.
                return null;
            }
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public void init(Context context, MSCEngine engine) {
        super.init(context, engine);
        logTag = "MSCWebViewRenderer@" + engine.getAppId();
        // A prepared WebView is reused when one is available; only a freshly built one is counted
        // in PageLoadTracker.
        WebView webView = WebViewPreloader.INSTANCE.takePreparedWebView();
        if (webView == null) {
            webView = new WebView(context);
            PageLoadTracker.getInstance().onWebViewCreated();
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        // Applied to reused WebViews as well, so each WebView gets this renderer's client and
        // bridge.
        webView.setWebViewClient(new PackageWebViewClient(engine.getWebViewCacheManager()));
        webViewBridge = new JsEvaluateBridge(this, null, this);
        webView.addJavascriptInterface(new JsInvokeBridge(this, new ExecutorBridgeAdapter(this)), BRIDGE_NAME);
        // Stored last, so the holder only exposes a WebView that is fully configured.
        webViewHolder.setWebView(webView);
    }

    @Override
    public RendererType getType() {
        return RendererType.WEBVIEW;
    }

    public WebViewHolder getWebViewHolder() {
        return webViewHolder;
    }

    public void attachTo(ViewGroup parent) {
        WebView webView = webViewHolder.getWebView();
        // Skipped when the WebView already has a parent, because adding a view that has a parent
        // throws.
        if (webView != null && parent != null && webView.getParent() == null) {
            parent.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** 页面在业务包中的地址 */
    public static String resolvePageUrl(PackageInfoWrapper pkg, String pagePath) {
        // A null package or package path gives null, which loadPage treats as a failure.
        if (pkg == null || pkg.getLocalPath() == null) {
            return null;
        }
        String path = TextUtils.isEmpty(pagePath) ? "" : pagePath;
        int query = path.indexOf('?');
        // The query is split off so that the file lookup uses only the path.
        String pure = query >= 0 ? path.substring(0, query) : path;
        // Leading slashes are removed before the file name is built under the package directory.
        while (pure.startsWith("/")) {
            pure = pure.substring(1);
        }
        File html = new File(pkg.getLocalPath(), pure + ".html");
        // For example, "/pages/home?id=3" becomes pages/home.html; if that file exists, the result
        // is its file URI plus "?id=3".
        if (!pure.isEmpty() && new DioFile(html.getPath()).isFile()) {
            return Uri.fromFile(html).toString() + (query >= 0 ? path.substring(query) : "");
        }
        // Otherwise the frame page is used with the original path after #, leading slash and query
        // included, as in page-frame.html#/pages/home?id=3; an empty path yields a bare #
        // fragment.
        return Uri.fromFile(new File(pkg.getLocalPath(), PAGE_FRAME)).toString() + "#" + path;
    }

    /** 打开页面：取运行时已加载的主包中的页面 */
    public void loadPage(MSCEngine engine, String pagePath) {
        PackageInfoWrapper main = null;
        // Only the first loaded package is used; with no updater or no loaded package, the URL
        // resolves to null.
        com.meituan.msc.modules.update.PackageUpdater updater = engine.getModule(com.meituan.msc.modules.update.PackageUpdater.class);
        if (updater != null && !updater.getLoadedPackages().isEmpty()) {
            main = updater.getLoadedPackages().get(0);
        }
        String url = resolvePageUrl(main, pagePath);
        // The context and route id are renewed before the URL is checked, so a failed load still
        // advances the route id and records the page path.
        renderContext = new WebViewRenderContext();
        renderContext.pagePath = pagePath;
        routeId = ROUTE_ID.incrementAndGet();
        if (url == null) {
            MSCLogger.warn(logTag, "no page for", pagePath);
            getStateSink().setStateError();
            return;
        }
        // The loaded state is set right after the URL is handed to the WebView, not when the page
        // finishes loading.
        loadTemplate(this, url, true);
        afterLoadTemplate(this);
    }

    public String getLoadedUrl() {
        return loadedUrl;
    }

    static void loadTemplate(MSCWebViewRenderer renderer, String url, boolean isMain) {
        WebView webView = renderer.webViewHolder.getWebView();
        if (webView != null) {
            // Set only when a WebView exists, so RendererReloadStrategy never sees a URL that was
            // not given to a WebView.
            renderer.loadedUrl = url;
            webView.loadUrl(url);
        }
    }

    static void afterLoadTemplate(MSCWebViewRenderer renderer) {
        // Static, so the value is shared by every renderer instance.
        stateFlag = 1;
        renderer.getStateSink().setStateLoaded();
    }

    public int getRouteId() {
        return routeId;
    }

    public boolean isRecycling() {
        return recycling;
    }

    /** 通知逻辑层页面路由 */
    public void sendOnAppRoute(AppContainer container) {
        // Does nothing when the runtime or its service bridge is null.
        if (runtime != null && runtime.getServiceBridge() != null) {
            // The page path is placed into the JSON text as it is.
            runtime.getServiceBridge().post("{\"event\":\"onAppRoute\",\"path\":\"" + renderContext.pagePath + "\"}");
            runtime.getServiceBridge().flush();
        }
    }

    public void evaluateJavascript(com.dianping.nvlbservice.ScriptSource script, ValueCallback<String> callback) {
        WebView webView = webViewHolder.getWebView();
        if (webView != null) {
            // The script text comes from getContent(false); without a WebView the script is
            // dropped and the callback never runs.
            webView.evaluateJavascript(script.getContent(false), callback);
        }
    }

    public void execJavascript(com.dianping.nvlbservice.ScriptSource script, ValueCallback<String> callback,
                               CompletionCallback completion) {
        evaluateJavascript(script, callback);
        if (completion != null) {
            // Completion is reported right after the script is queued, with true when a WebView
            // exists, without waiting for the script's result.
            completion.onComplete(webViewHolder.getWebView() != null);
        }
    }

    public void execJavascript(WebViewInvokeTask task, ValueCallback<String> callback, CompletionCallback completion) {
        WebView webView = webViewHolder.getWebView();
        // Without a WebView the completion gets false and the value callback is never called.
        if (webView == null) {
            if (completion != null) {
                completion.onComplete(false);
            }
            return;
        }
        // Here completion waits for the result: the value callback runs first, then completion
        // runs with true.
        webView.evaluateJavascript(task.buildScript(false), value -> {
            if (callback != null) {
                callback.onReceiveValue(value);
            }
            if (completion != null) {
                completion.onComplete(true);
            }
        });
    }

    public boolean goBack() {
        WebView webView = webViewHolder.getWebView();
        // Returns true only when the WebView had history to go back to.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void release() {
        // Set first, so isRecycling reads true as soon as release starts.
        recycling = true;
        WebView webView = webViewHolder.getWebView();
        if (webView != null) {
            // Removed from its parent before destroy, so the view tree no longer holds a destroyed
            // WebView.
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            // Clearing the holder makes later calls see no WebView: scripts report false, and
            // goBack and reload return false.
            webViewHolder.setWebView(null);
        }
    }
}
