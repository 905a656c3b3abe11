/*
 * Interface for a widget identified by id, z-order, URL and title, which can evaluate script with
 * an async string result.
 */
package com.meituan.msc.modules.page.embeddedwidget;

import com.meituan.mtwebkit.MTValueCallback;

/**
 * 同层渲染的组件：由 WebView 内核按 id、层级与页面地址定位，可在其页面里执行脚本
 */
public interface EmbedWidget {
    String getWidgetId();

    int getZIndex();

    String getUrl();

    String getTitle();

    void evaluateJavaScript(String script, MTValueCallback<String> resultCallback);
}
