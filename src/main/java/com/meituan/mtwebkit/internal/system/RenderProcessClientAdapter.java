/*
 * Adapts the platform's render-process client callbacks to an MTWebViewRenderProcessClient. Each
 * callback is forwarded with the MTWebView given at construction instead of the platform WebView,
 * and with the render process wrapped in a new RenderProcessWrapper.
 */
package com.meituan.mtwebkit.internal.system;

import android.annotation.SuppressLint;
import android.webkit.WebView;
import android.webkit.WebViewRenderProcess;
import android.webkit.WebViewRenderProcessClient;

import com.meituan.mtwebkit.MTWebView;
import com.meituan.mtwebkit.MTWebViewRenderProcessClient;

/**
 * WebViewRenderProcessClient exists only from API 29, so this class must be loaded only on such
 * devices.
 */
@SuppressLint("NewApi")
final class RenderProcessClientAdapter extends WebViewRenderProcessClient {

    private MTWebViewRenderProcessClient listener;

    private MTWebView webView;

    public RenderProcessClientAdapter(MTWebView view, MTWebViewRenderProcessClient listener) {
        this.listener = listener;
        this.webView = view;
    }

    public final void onRenderProcessUnresponsive(WebView view, WebViewRenderProcess renderProcess) {
        // A new wrapper is built per callback, so successive calls pass different wrapper objects
        // for the same process.
        this.listener.onRenderProcessUnresponsive(webView, new RenderProcessWrapper(renderProcess));
    }

    public final void onRenderProcessResponsive(WebView view, WebViewRenderProcess renderProcess) {
        this.listener.onRenderProcessResponsive(webView, new RenderProcessWrapper(renderProcess));
    }
}
