/*
 * Reports same-layer support for a view: a null view gives false without consulting
 * SameLayerBinder.
 */
package com.meituan.msc.modules.page.embeddedwidget;

import android.view.View;

/**
 * 同层渲染的判断：由承载页面的 WebView 内核决定
 */
public class EmbedWidgetUtils {
    public static boolean isSameLayerSupported(View webView) {
        return webView != null && SameLayerBinder.canBindSameLayer(webView);
    }
}
