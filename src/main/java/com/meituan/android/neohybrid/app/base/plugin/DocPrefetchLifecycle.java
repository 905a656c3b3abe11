/*
 * Sends one container's document prefetch request when the container makes its nsf requests, and
 * stores the answer in the container host for the page's bridge. startPrefetch reads the
 * doc_prefetch plugin config, builds the headers and a marked url, then sends a POST or a GET.
 * DocPrefetchCallback later reports through sendResult. sendResult relies on the context and
 * config fields that startPrefetch sets.
 */
package com.meituan.android.neohybrid.app.base.plugin;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.app.base.config.DocPrefetchConfig;
import com.meituan.android.neohybrid.app.base.service.NetworkServiceImpl;
import com.meituan.android.neohybrid.framework.container.ContainerHost;
import com.meituan.android.neohybrid.protocol.callback.ResultCallback;
import com.meituan.android.neohybrid.protocol.config.BasePluginConfig;
import com.meituan.android.neohybrid.protocol.context.ContainerContext;
import com.meituan.android.neohybrid.protocol.lifecycle.ViewLifecycleAdapter;

import java.util.Map;

/**
 * One container's document prefetch: the request, and its answer kept in the container under
 * doc_prefetch_data_&lt;url&gt; for the "doc_prefetch" bridge (whose callback, if it waits, gets
 * the answer at once).
 */
public final class DocPrefetchLifecycle extends ViewLifecycleAdapter {

    /**
     * Set only once startPrefetch passes its checks; null before that.
     */
    ContainerContext context;
    DocPrefetchConfig config;

    @Override
    public void onNsfRequest(ContainerContext context) {
        startPrefetch(context);
    }

    /**
     * Requests the document of the container's doc_prefetch config, with the chosen cookies and the
     * container's user agent. Nothing is sent without an enabled config and a url.
     */
    public void startPrefetch(ContainerContext context) {
        BasePluginConfig pluginConfig = context.getConfigProvider().getPluginConfig("doc_prefetch");
        // A missing config, a config of another type, a disabled one, or an empty url all return
        // before any field is set.
        if (!(pluginConfig instanceof DocPrefetchConfig) || !((DocPrefetchConfig) pluginConfig).isEnableDocPrefetch()
                || TextUtils.isEmpty(((DocPrefetchConfig) pluginConfig).getDocPrefetchUrl())) {
            return;
        }
        this.context = context;
        this.config = (DocPrefetchConfig) pluginConfig;
        JsonObject headers = new JsonObject();
        if (config.getHeaders() != null) {
            for (Map.Entry<String, String> header : config.getHeaders().entrySet()) {
                // The config's headers go in first, so a "Cookie" or "neo_user_agent" entry among
                // them is replaced by the values added below.
                headers.addProperty(header.getKey(), header.getValue());
            }
        }
        String cookies = config.getDocPrefetchAllCookies();
        if (!TextUtils.isEmpty(cookies)) {
            headers.addProperty("Cookie", cookies);
        }
        headers.addProperty("neo_user_agent", context.getContainerController().getUserAgent());
        // doc_prefetch=1 lets DocPrefetchCookieInterceptor hand the answer's cookies to the web view.
        String url = Uri.parse(config.getDocPrefetchUrl()).buildUpon().appendQueryParameter("doc_prefetch", "1").toString();
        // Expects the registered network service to be a NetworkServiceImpl; any other
        // implementation throws ClassCastException here.
        NetworkServiceImpl network = (NetworkServiceImpl) context.getFrameworkContext().getServiceManager().getNetworkService();
        // The method match ignores case, so "POST" also posts, with an empty JSON body; any other
        // value, null included, sends a GET.
        if ("post".equalsIgnoreCase(config.getDocPrefetchRequestMethod())) {
            network.submit(context, url, headers, new JsonObject(), new DocPrefetchCallback(this));
        } else {
            network.fetch(context, url, headers, new DocPrefetchCallback(this));
        }
    }

    /**
     * Builds the answer {code, message, options, data}, putting empty objects in place of null
     * options or data. It needs the context from startPrefetch, so it must not run before a
     * prefetch was sent.
     */
    void sendResult(String url, int code, String message, JsonObject options, JsonObject data) {
        JsonObject response = new JsonObject();
        response.addProperty("code", code);
        response.addProperty("message", message);
        response.add("options", options == null ? new JsonObject() : options);
        response.add("data", data == null ? new JsonObject() : data);
        ContainerHost host = (ContainerHost) context.getContainerHandle();
        // Stored before the callback check, so a bridge call that comes later still finds the
        // answer.
        host.put("doc_prefetch_data_" + url, response);
        Object callback = host.get("doc_prefetch_callback_" + url);
        // A bridge call that arrived first and left its callback under this key is answered at
        // once.
        if (callback instanceof ResultCallback) {
            ((ResultCallback) callback).callback(response);
        }
    }
}
