/*
 * Whenever the WebView reports a finished page, tells the owning ScriptLoadWebView to dispatch a
 * success result, which reaches JavaScript as onScriptLoaded with result "success".
 */
package com.sankuai.meituan.mrn.newarch.test;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class PageFinishedClient extends WebViewClient {

    final ScriptLoadWebView webView;

    PageFinishedClient(ScriptLoadWebView webView) {
        super();
        this.webView = webView;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        webView.dispatchResult(LoadResultCodes.CODE_SUCCESS);
    }
}
