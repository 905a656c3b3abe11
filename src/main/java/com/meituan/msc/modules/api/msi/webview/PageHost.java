/*
 * Receives the page id and x position of an input that gained focus.
 */
package com.meituan.msc.modules.api.msi.webview;

/**
 * 承载同层 WebView 组件的页面：组件里输入框获得焦点时由页面调整位置
 */
public interface PageHost {
    void onInputFocus(int pageId, float focusX);
}
