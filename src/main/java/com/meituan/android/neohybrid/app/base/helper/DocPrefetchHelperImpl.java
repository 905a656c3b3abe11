/*
 * Starts a document prefetch for a URL and later hands its result to a caller. start builds a
 * context with no visible page from the params, using a config adapter, a container callback that
 * ignores every event and a kernel adapter. It registers a prefetch config on that context and
 * asks the framework's doc-prefetch plugin to begin, keeping both objects in fields. prefetch
 * depends on that state, so it must follow start: it calls the "doc_prefetch" bridge with the
 * stored context and prefetch URL and maps the bridge response onto the callback.
 */
package com.meituan.android.neohybrid.app.base.helper;

import android.net.Uri;

import com.dianping.nvnetwork.NeoConfigAdapter;
import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.protocol.bridge.BridgeManager2;
import com.meituan.android.neohybrid.app.base.config.DocPrefetchConfig;
import com.meituan.android.neohybrid.app.base.plugin.DocPrefetchPlugin;
import com.meituan.android.neohybrid.app.base.plugin.PluginManagerImpl;
import com.meituan.android.neohybrid.framework.NeoRuntime;
import com.meituan.android.neohybrid.framework.context.NeoContextImpl;
import com.meituan.android.neohybrid.protocol.config.NeoConfig;
import com.meituan.android.neohybrid.protocol.helper.DocPrefetchHelper;
import com.meituan.android.neohybrid.protocol.utils.MapUtils;

public class DocPrefetchHelperImpl implements DocPrefetchHelper {

    /**
     * Set by start and read by prefetch; holds the URL, prefetch URL, cookies, method, timeout and
     * cookie policy copied from the params.
     */
    private DocPrefetchConfig prefetchConfig;
    private NeoContextImpl context;

    @Override
    public final void start(PrefetchParams params) {
        // Without a runtime there is no plugin or bridge, so start returns and leaves both fields
        // as they were.
        if (NeoRuntime.getRuntimeContext() == null) return;
        NeoConfig config = new NeoConfig();
        config.setUrl(params.url());
        NeoConfigAdapter neoConfig = new NeoConfigAdapter(config);
        WebKernelAdapter kernel = new WebKernelAdapter(params);
        context = new NeoContextImpl(params.context(), new EmptyContainerListener(), neoConfig, kernel);


        prefetchConfig = new DocPrefetchConfig();
        prefetchConfig.setUrl(params.url());
        prefetchConfig.setDocPrefetchCookies(params.cookies());
        prefetchConfig.setDocPrefetchUrl(params.prefetchUrl());
        // Forced on, so the enable check after addConfig passes for a config built here.
        prefetchConfig.setEnableDocPrefetch(true);
        prefetchConfig.setDocPrefetchRequestMethod(params.requestMethod());
        prefetchConfig.setDocPrefetchTimeoutInterval(params.timeoutInterval());
        prefetchConfig.setEnableDocPrefetchAcceptAllCookies(params.acceptAllCookies());
        prefetchConfig.setHeaders(null);

        // The config must be on the context before the prefetcher starts, because the prefetcher
        // receives only the context.
        context.getConfigManager().addConfig(prefetchConfig);
        if (prefetchConfig.isEnableDocPrefetch()) {
            ((DocPrefetchPlugin) ((PluginManagerImpl) NeoRuntime.getRuntimeContext().getPluginManager())
                    .findDocPrefetchPlugin()).getPrefetcher().startPrefetch(context);
        }

    }

    @Override
    public final void prefetch(PrefetchCallback callback) {
        // Calling prefetch before start has set both fields fails at once.
        if (context == null || prefetchConfig == null) {
            callback.failed();
            return;
        }
        if (!prefetchConfig.isEnableDocPrefetch()) {
            callback.failed();
        }
        MapUtils.JsonParamsBuilder paramsBuilder = new MapUtils.JsonParamsBuilder();
        paramsBuilder.put("doc_prefetch_url", prefetchConfig.getDocPrefetchUrl());
        String res = paramsBuilder.build().toString();
        NeoRuntime.getRuntimeContext().getBridgeManager().getBridge("doc_prefetch")
                .invoke(context, null, res, response -> {
            // A response without a code reads as -1 and ends in failed.
            int code = MapUtils.getInt(response, "code", -1);
            if (code == 200) {
                JsonObject data = MapUtils.getJsonObject(response, new JsonObject());
                // The result URL is the prefetch URL with doc_prefetch=1 appended, so /p?a=1
                // becomes /p?a=1&doc_prefetch=1. DocPrefetchCookieInterceptor looks for the same
                // query marker.
                String url = Uri.parse(prefetchConfig.getDocPrefetchUrl()).buildUpon()
                        .appendQueryParameter("doc_prefetch", "1")
                        .toString();
                // A response without content yields an empty body, not null.
                String body = MapUtils.getString(data, "content", "");
                MapUtils.getInt(data, "redirectTimes", 0);
                // The marked URL is passed as both the first and the third argument.
                callback.success(url, body, url);
            } else if (code != 201) {
                // code 201 triggers no callback; any other code fails
                MapUtils.getString(response, "message", "");
                callback.failed();
            }
        });
    }
}
