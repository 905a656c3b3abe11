package com.meituan.msc.modules.api.msi.webview;

import android.content.Context;
import android.webkit.WebView;

/**
 * 页面里由 MSI 插入的同层 WebView 组件
 */
public class MSIWebView extends WebView {
    public MSIWebView(Context context) {
        super(context);
    }
}
