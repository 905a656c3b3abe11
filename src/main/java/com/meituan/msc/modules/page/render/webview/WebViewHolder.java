package com.meituan.msc.modules.page.render.webview;

public class WebViewHolder {
    public Object getWebView() {
        return null;
    }
}
