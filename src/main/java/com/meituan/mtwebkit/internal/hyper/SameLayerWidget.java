package com.meituan.mtwebkit.internal.hyper;

import com.meituan.mtwebkit.MTValueCallback;

/**
 * A widget drawn in the same layer as the page: found by id, z-index and page url, and able to run
 * script in its page.
 */
public interface SameLayerWidget {
    String getWidgetId();

    int getZIndex();

    String getUrl();

    String getTitle();

    void evaluateJavaScript(String script, MTValueCallback<String> resultCallback);
}
