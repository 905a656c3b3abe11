/*
 * Method that page JavaScript calls through the WebView JavaScript interface; it takes type,
 * method and args as strings and returns a string.
 */
package com.meituan.msc.modules.page.render.webview;

import android.webkit.JavascriptInterface;

public interface JsBridgeInvoker {
    @JavascriptInterface
    String invoke(String type, String method, String args);
}
