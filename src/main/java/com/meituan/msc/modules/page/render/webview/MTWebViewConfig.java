package com.meituan.msc.modules.page.render.webview;

public class MTWebViewConfig {
    public static boolean getInstance() {
        return false;
    }
}
