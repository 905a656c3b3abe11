/*
 * Holds the renderer's current WebView; volatile, so a WebView set or cleared on one thread is
 * seen by the next getWebView on another.
 */
package com.meituan.msc.modules.page.render.webview;

import android.webkit.WebView;

/**
 * 渲染器持有的 WebView
 */
public class WebViewHolder {
    private volatile WebView webView;

    public WebView getWebView() {
        return webView;
    }

    void setWebView(WebView webView) {
        this.webView = webView;
    }
}
