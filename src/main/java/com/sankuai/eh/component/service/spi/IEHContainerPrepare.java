/*
 * Contract for pre-warming a container and releasing an unused WebView.
 */
package com.sankuai.eh.component.service.spi;

import android.webkit.WebView;

public interface IEHContainerPrepare {
    void prepare();

    boolean releaseIfUnused(WebView webView);
}
