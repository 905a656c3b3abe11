/*
 * Forwards script evaluation to the WebView given at construction, adapting the result callback
 * type.
 */
package com.meituan.msc.modules.page.embeddedwidget;

import android.webkit.WebView;

import com.meituan.mtwebkit.MTValueCallback;

/**
 * 同层组件所在的页面：组件要执行的脚本在页面的 WebView 中执行
 */
public class EmbeddedWidgetHost {
    private final WebView webView;

    public EmbeddedWidgetHost(WebView webView) {
        this.webView = webView;
    }

    public void evaluateJavaScript(String script, MTValueCallback<String> resultCallback) {
        // The method reference adapts MTValueCallback to the WebView's callback type; a null
        // callback drops the result. WebView requires this call on its UI thread.
        webView.evaluateJavascript(script, resultCallback != null ? resultCallback::onReceiveValue : null);
    }
}
