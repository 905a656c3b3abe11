/*
 * Carries the WebView and the started page address so dispatch can call each plugin's
 * onPageStarted with both.
 */
package com.meituan.android.neohybrid.neo;

import android.webkit.WebView;

public final class WebViewPageEvent implements PluginManager.NeoEvent {
    public final WebView webView;
    public final String url;

    public WebViewPageEvent(WebView webView, String url) {
        this.webView = webView;
        this.url = url;
    }

    @Override
    public final void apply(NeoComponent component) {
        component.onPageStarted(webView, url);
    }
}
