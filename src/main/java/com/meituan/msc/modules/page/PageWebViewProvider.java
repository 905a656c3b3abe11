/*
 * Reports whether a page's web view is attached and ready, and returns that component.
 */
package com.meituan.msc.modules.page;

import com.meituan.msc.modules.api.msi.webview.WebViewComponent;

public interface PageWebViewProvider {
    boolean isWebViewAttached();

    boolean isWebViewReady();

    WebViewComponent getWebView();

}
