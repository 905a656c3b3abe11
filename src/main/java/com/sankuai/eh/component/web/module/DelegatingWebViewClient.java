/*
 * Wraps another WebViewClient and forwards each overridden callback to it unchanged, except
 * onRenderProcessGone, which first lets the prepared-container pool release the crashed WebView.
 * EHContainerPrepareImpl installs it around a pooled WebView's existing client on API 26 and
 * above, so that client's handling still runs while a crash of the pooled view is absorbed here.
 */
package com.sankuai.eh.component.web.module;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;

import com.sankuai.eh.component.service.prepare.PrepareConfig;

public final class DelegatingWebViewClient extends WebViewClient {
    /**
     * Target of every forwarded call; the constructor always sets it to a non-null client.
     */
    WebViewClient delegate;

    public DelegatingWebViewClient(WebViewClient webViewClient) {
        // A null client is replaced by a default WebViewClient, so forwarding needs no null checks
        // and falls back to the platform's default behavior.
        if (webViewClient != null) {
            this.delegate = webViewClient;
        } else {
            this.delegate = new WebViewClient();
        }
    }

    @Override
    public final void doUpdateVisitedHistory(WebView webView, String str, boolean z) {
        this.delegate.doUpdateVisitedHistory(webView, str, z);
    }

    @Override
    public final void onPageFinished(WebView webView, String str) {
        this.delegate.onPageFinished(webView, str);
    }

    @Override
    public final void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        this.delegate.onPageStarted(webView, str, bitmap);
    }

    @Override
    public final void onReceivedError(WebView webView, int i, String str, String str2) {
        this.delegate.onReceivedError(webView, i, str, str2);
    }

    @Override
    @TargetApi(23)
    public final void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        this.delegate.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
    }

    @Override
    public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        this.delegate.onReceivedSslError(webView, sslErrorHandler, sslError);
    }

    // A crashed render process of the prepared container is released instead of being passed on
    @Override
    @TargetApi(26)
    public final boolean onRenderProcessGone(WebView webView, RenderProcessGoneDetail renderProcessGoneDetail) {
        // releaseIfUnused answers true only when this WebView belongs to the pooled container,
        // after destroying it; returning true tells the WebView the crash was handled. Any other
        // view goes on to the delegate.
        if (PrepareConfig.getContainerPrepare().releaseIfUnused(webView)) {
            return true;
        }
        return this.delegate.onRenderProcessGone(webView, renderProcessGoneDetail);
    }

    @Override
    public final boolean shouldOverrideKeyEvent(WebView webView, KeyEvent keyEvent) {
        return this.delegate.shouldOverrideKeyEvent(webView, keyEvent);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String str) {
        return this.delegate.shouldOverrideUrlLoading(webView, str);
    }

    @Override
    @RequiresApi(api = 24)
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        return this.delegate.shouldOverrideUrlLoading(webView, webResourceRequest);
    }
}
