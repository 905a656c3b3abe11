package com.meituan.msc.modules.page.embeddedwidget;

import com.meituan.mtwebkit.MTValueCallback;

public interface WidgetInfo {
    Object getWidgetId();

    Object getZIndex();

    Object getUrl();

    Object getTitle();

    void evaluateJavaScript(String script, MTValueCallback<String> resultCallback);
}
