/*
 * Scrolls the web view vertically by fromY minus toY, then invalidates it so it redraws.
 */
package com.meituan.msc.modules.page;

import com.meituan.msc.modules.api.msi.webview.MSIWebView;

 final class ScrollRunnable implements Runnable {
    final MSIWebView webView;
    final int fromY;
    final int toY;

    @Override
    public final void run() {
        // Example: fromY 300 and toY 100 give scrollBy(0, 200), which moves the content up;
        // swapping the values gives -200.
        webView.scrollBy(0, fromY - toY);
        webView.invalidate();
    }

    ScrollRunnable(final MSIWebView webView, final int fromY, final int toY) {
        this.webView = webView;
        this.fromY = fromY;
        this.toY = toY;
    }
}
