package com.meituan.mtwebkit;

/**
 * Told when the render process of an MTWebView stops or starts answering again.
 */
public abstract class MTWebViewRenderProcessClient {
    public abstract void onRenderProcessUnresponsive(MTWebView view, MTWebViewRenderProcess renderProcess);

    public abstract void onRenderProcessResponsive(MTWebView view, MTWebViewRenderProcess renderProcess);
}
