package com.meituan.msc.modules.api.msi.webview;

public class MSIWebView {
    public void scrollBy(int arg0, int arg1) {
    }

    public void invalidate() {
    }
}
