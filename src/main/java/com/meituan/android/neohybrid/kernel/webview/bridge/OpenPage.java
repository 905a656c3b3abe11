/*
 * Handles the neohybrid.openPage call from JavaScript. It reads the url and options from the
 * call's JSON arguments, turns them into plugin settings on a NeoBrowserBuilder, and launches the
 * page from the host's context. Before launch it registers an OpenPageCallback on the EventBus
 * under a key built from the url, so a result posted under that key goes back to the caller as the
 * JS callback.
 */
package com.meituan.android.neohybrid.kernel.webview.bridge;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.framework.builder.NeoBrowserBuilder;
import com.meituan.android.neohybrid.framework.eventbus.EventBus;

import java.net.URI;
import java.net.URISyntaxException;

public final class OpenPage extends BaseJsHandler {
    @Override
    public final void exec() {
        if (jsBean() == null || jsBean().argsJson == null) {
            jsCallbackError(502, "neohybrid.openPage: argsJson is null.");
            return;
        }
        Gson gson = new Gson();
        // Gson builds the object through its no-arg constructor, so any key missing from the JSON
        // keeps the default declared in the data class.
        OpenPageWithDelayShowData data = gson.fromJson(jsBean().argsJson.toString(), OpenPageWithDelayShowData.class);
        if (TextUtils.isEmpty(data.url)) {
            jsCallbackError(502, "neohybrid.openPage: url is null.");
            return;
        }
        NeoBrowserBuilder neoBrowserBuilder = new NeoBrowserBuilder(data.url);
        neoBrowserBuilder.setScene("open_page");

        //loading 插件参数传递
        if (data.enable_loading) {
            JsonObject pluginParams = new JsonObject();
            // loading_timeout goes through unchanged, and is 5000 when the caller leaves it out.
            pluginParams.addProperty("loading_duration", data.loading_timeout);
            pluginParams.addProperty("loading_type", "modal");
            pluginParams.addProperty("loading_visible", "true");
            neoBrowserBuilder.addPlugin("loading", pluginParams);
        }

        //配置ignore_urls
        if (data.ignore_urls != null && data.ignore_urls.size() > 0) {
            // An empty array adds no knb plugin, the same as an absent one; the key matches the
            // name KNBConfig binds with @Bean.
            JsonObject ignoreUrlsParams = new JsonObject();
            ignoreUrlsParams.add("ignore_urls", data.ignore_urls);
            neoBrowserBuilder.addPlugin("knb", ignoreUrlsParams);
        }

        JsonObject pluginParams = new JsonObject();
        pluginParams.addProperty("push_animation", data.push_animation);
        pluginParams.addProperty("transparent", false);
        neoBrowserBuilder.addPlugin("ui", pluginParams);

        JsonObject jsonObject = new JsonObject();
        try {
            URI uri = new URI(data.url);
            // Parts are joined with no separator, and query and fragment are dropped, so scheme
            // https, host h and path /p give httpsh/p.
            String neoUrl = uri.getScheme() + uri.getHost() + uri.getPath();
            jsonObject.addProperty("neo_url", neoUrl);
        } catch (URISyntaxException e) {
            // 无法解析的url不上报neo_url
        }
        // Set even when parsing failed, in which case it is an empty object.
        neoBrowserBuilder.setReportParams(jsonObject);

        //注册Event事件，结果回调给前端
        EventBus.register("neohybrid.openPage" + data.url, new OpenPageCallback(this));

        neoBrowserBuilder.launch(jsHost().getContext());
    }

    @Keep
    private static class OpenPageWithDelayShowData {
        public String url;
        public JsonArray ignore_urls;
        public boolean enable_loading = false;
        public boolean push_animation = false;
        public long loading_timeout = 5000L;
    }
}
