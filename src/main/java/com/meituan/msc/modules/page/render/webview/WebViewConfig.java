/*
 * Creates PageWebView instances that carry a CreateScene tag. createWebView refuses once the
 * static destroyed flag is set, and otherwise can start loading a URL right away.
 */
package com.meituan.msc.modules.page.render.webview;

import android.content.Context;
import android.webkit.WebView;

/**
 * 页面 WebView 的创建：创建场景与已创建的 WebView
 */
public class WebViewConfig {
    /** 创建 WebView 的时机 */
    public enum CreateScene {
        PRE_CREATE, CREATE_AT_PAGE_LAUNCH
    }

    /** 记着创建场景的页面 WebView */
    public static class PageWebView extends WebView {
        /**
         * Stays null until setCreateScene is called; createWebView does not set it.
         */
        private CreateScene createScene;

        public PageWebView(Context context) {
            super(context);
        }

        public void setCreateScene(CreateScene createScene) {
            this.createScene = createScene;
        }

        public CreateScene getCreateScene() {
            return createScene;
        }
    }

    /** 容器已销毁时不再创建 */
    public static volatile boolean destroyed;

    public volatile PageWebView webView;

    static PageWebView createWebView(WebViewConfig owner, Context context, String pageUrl) {
        // The flag is static, so a single destroy stops creation for every WebViewConfig; callers
        // then get null and must handle it.
        if (destroyed) {
            return null;
        }
        PageWebView view = new PageWebView(context);
        // A null pageUrl returns a blank view for the caller to load later.
        if (pageUrl != null) {
            view.loadUrl(pageUrl);
        }
        return view;
    }
}
