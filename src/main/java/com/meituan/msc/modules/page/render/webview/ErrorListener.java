/*
 * Callback that receives an exception and treats it as an error.
 */
package com.meituan.msc.modules.page.render.webview;

public interface ErrorListener {
    void onError(Exception exception);
}
