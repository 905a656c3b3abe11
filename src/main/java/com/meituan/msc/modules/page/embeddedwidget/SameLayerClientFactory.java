package com.meituan.msc.modules.page.embeddedwidget;

import com.meituan.mtwebkit.internal.hyper.SameLayerClient;
import com.meituan.mtwebkit.internal.hyper.SameLayerWidget;

/**
 * Plain stand-in: same-layer widget clients are drawn by the downloadable web core, which this
 * build does not have (SameLayerManager reports same-layer unsupported over the system WebView),
 * so no client is made.
 */
public class SameLayerClientFactory {
    private static final SameLayerClientFactory INSTANCE = new SameLayerClientFactory();

    public static SameLayerClientFactory getInstance() {
        return INSTANCE;
    }

    public SameLayerClient createClient(SameLayerWidget widget) {
        return null;
    }
}
