/*
 * Contract for objects that expose a WebViewWrapper to callers.
 */
package com.meituan.android.paybase.moduleinterface;

import com.meituan.android.paybase.webview.WebViewWrapper;

/**
 * 提供knb的WebViewWrapper对象
 *
 */
public interface KNBWebViewFragment {
    WebViewWrapper getWebViewWrapper();
}
