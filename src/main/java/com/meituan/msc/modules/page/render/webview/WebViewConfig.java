package com.meituan.msc.modules.page.render.webview;

public class WebViewConfig {
    public static boolean destroyed;

    public boolean webView;

    public static Object CreateScene;

    public static Object access() {
        return null;
    }
}
