/*
 * Single shared instance whose isMtWebViewEnabled returns false for every engine id.
 */
package com.meituan.msc.modules.page.render.webview;

/**
 * 哪些运行时的页面用 MTWebView 内核渲染。本构建的 MSCWebViewRenderer 只用系统 WebView，
 * 所以没有运行时启用它。
 */
public class MTWebViewConfig {
    private static final MTWebViewConfig INSTANCE = new MTWebViewConfig();

    public static MTWebViewConfig getInstance() {
        return INSTANCE;
    }

    /**
     * The engine id argument is not read.
     */
    public boolean isMtWebViewEnabled(String engineId) {
        return false;
    }
}
