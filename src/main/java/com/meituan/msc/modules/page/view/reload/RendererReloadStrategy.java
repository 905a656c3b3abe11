/*
 * Reloads the URL that the WebView renderer last loaded into its current WebView.
 */
package com.meituan.msc.modules.page.view.reload;

import com.meituan.msc.modules.page.render.BaseRenderer;
import com.meituan.msc.modules.page.render.webview.MSCWebViewRenderer;
import com.meituan.msc.modules.page.view.PageView;

/**
 * 让页面的渲染器重新加载当前页面
 */
public class RendererReloadStrategy implements ReloadStrategy {
    private final PageView pageView;

    public RendererReloadStrategy(PageView pageView) {
        this.pageView = pageView;
    }

    @Override
    public boolean reload() {
        // Returns false for any renderer that is not an MSCWebViewRenderer, when no URL was ever
        // loaded, or after release has cleared the WebView.
        BaseRenderer renderer = pageView.getRenderer();
        if (renderer instanceof MSCWebViewRenderer) {
            MSCWebViewRenderer webViewRenderer = (MSCWebViewRenderer) renderer;
            String url = webViewRenderer.getLoadedUrl();
            if (url != null && webViewRenderer.getWebViewHolder().getWebView() != null) {
                // The recorded URL includes any query or #path, so the same page is reloaded.
                webViewRenderer.getWebViewHolder().getWebView().loadUrl(url);
                return true;
            }
        }
        return false;
    }
}
