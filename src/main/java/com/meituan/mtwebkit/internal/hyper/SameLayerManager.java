package com.meituan.mtwebkit.internal.hyper;

import com.meituan.mtwebkit.MTWebView;
import com.meituan.mtwebkit.internal.MTWebViewManager;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Binds same-layer widget providers to web views. Same-layer rendering needs the downloadable web
 * core; over the system WebView it is not supported (see {@link MTWebViewManager#c()}).
 */
public final class SameLayerManager {

    /**
     * Makes the client of each same-layer widget of a web view.
     */
    public interface Provider {
        void release();

        SameLayerClient createClient(SameLayerWidget widget);
    }

    private static final Map<MTWebView, Provider> PROVIDERS = new WeakHashMap<>();

    private SameLayerManager() {
    }

    public static boolean checkIfSupportSameLayer(MTWebView webView) {
        return webView != null && MTWebViewManager.c();
    }

    /**
     * Installs the provider for the web view; a provider bound before is released.
     */
    public static void bindProvider(MTWebView webView, Provider provider) {
        Provider old;
        synchronized (PROVIDERS) {
            old = PROVIDERS.put(webView, provider);
        }
        if (old != null && old != provider) {
            old.release();
        }
    }

}
