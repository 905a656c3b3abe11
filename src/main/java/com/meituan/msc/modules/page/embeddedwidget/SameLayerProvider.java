/*
 * Supplies same-layer clients to the web view. Each createClient call hands the widget to the
 * shared SameLayerClientFactory instance and returns its result.
 */
package com.meituan.msc.modules.page.embeddedwidget;

import com.meituan.mtwebkit.internal.hyper.SameLayerClient;
import com.meituan.mtwebkit.internal.hyper.SameLayerManager;
import com.meituan.mtwebkit.internal.hyper.SameLayerWidget;

import java.util.Arrays;
import java.util.HashSet;

public final class SameLayerProvider implements SameLayerManager.Provider {

    /**
     * Lists the embed types handled, here only "map"; the set below holds the same values for fast
     * membership checks.
     */
    public static final String[] supportedTypes = new String[]{
            "map"
    };
    public static final HashSet<String> supportedTypeSet = new HashSet<>(Arrays.asList(supportedTypes));

    @Override
    public void release() {

    }

    @Override
    public SameLayerClient createClient(SameLayerWidget widget) {
        final SameLayerClientFactory factory = SameLayerClientFactory.getInstance();
        return factory.createClient(widget);
    }

}
