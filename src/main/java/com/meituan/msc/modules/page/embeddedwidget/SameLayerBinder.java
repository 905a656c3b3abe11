/*
 * Decides whether a view can host same-layer widgets and installs the provider on a web view.
 */
package com.meituan.msc.modules.page.embeddedwidget;

import android.view.View;

import com.meituan.msc.common.config.MSCConfig;
import com.meituan.mtwebkit.MTWebView;
import com.meituan.mtwebkit.internal.hyper.SameLayerManager;

public final class SameLayerBinder {

    /**
     * All three checks must pass: view type, the MSCConfig switch, then web view support. The type
     * check comes first so the cast below only runs on an MTWebView.
     */
    public static boolean canBindSameLayer(View view) {
        if (!(view instanceof MTWebView)) {
            return false;
        }
        if (!MSCConfig.isSameLayerEnabled()) {
            return false;
        }
        return SameLayerManager.checkIfSupportSameLayer((MTWebView) view);
    }

    public static void bindSameLayer(MTWebView webView) {
        SameLayerManager.bindProvider(webView, new SameLayerProvider());
    }
}
