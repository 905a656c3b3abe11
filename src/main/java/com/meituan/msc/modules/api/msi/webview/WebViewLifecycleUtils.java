/*
 * Static helper that maps a boolean to WebView.onResume or onPause and ignores a null view; its
 * private constructor stops instantiation.
 */
package com.meituan.msc.modules.api.msi.webview;

import android.webkit.WebView;

/**
 * 页面显示与隐藏时恢复或暂停 WebView
 */
public final class WebViewLifecycleUtils {
    private WebViewLifecycleUtils() {
    }

    public static void setWebViewActive(boolean active, WebView webView) {
        if (webView == null) {
            return;
        }
        if (active) {
            webView.onResume();
        } else {
            webView.onPause();
        }
    }
}
