package com.meituan.msc.modules.page.render.webview;

public class ViewPoolManager {
    public static void getInstance() {
    }
}
