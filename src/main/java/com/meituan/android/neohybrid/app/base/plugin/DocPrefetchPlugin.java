package com.meituan.android.neohybrid.app.base.plugin;

import com.meituan.android.neohybrid.protocol.lifecycle.AppLifecycle;
import com.meituan.android.neohybrid.protocol.lifecycle.PluginLifecycle;
import com.meituan.android.neohybrid.protocol.lifecycle.ViewLifecycle;
import com.meituan.android.neohybrid.protocol.plugin.NeoPlugin;

/**
 * Fetches a page's document ahead of the page ("doc_prefetch" in its plugin config). A container
 * with this plugin starts the request with its nsf requests; the page then reads the answer through the
 * "doc_prefetch" bridge.
 */
public final class DocPrefetchPlugin implements NeoPlugin {

    static final String TAG = "DocPrefetchPlugin";

    /** The bridge's code for an answer still on its way. */
    static final int PREFETCH_CODE = 201;

    /** A prefetcher of its own, for a container that is not shown (see DocPrefetchHelperImpl). */
    public DocPrefetchLifecycle getPrefetcher() {
        return new DocPrefetchLifecycle();
    }

    @Override
    public PluginLifecycle getPluginLifecycle() {
        return null;
    }

    @Override
    public ViewLifecycle getViewLifecycle() {
        return new DocPrefetchLifecycle();
    }

    @Override
    public AppLifecycle getAppLifecycle() {
        return null;
    }
}
