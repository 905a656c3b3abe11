/*
 * Callback that receives an event as a tag string and a data string.
 */
package com.meituan.msc.modules.page.render.webview;

public interface StringEventListener {
    void onEvent(String tag, String data);
}
