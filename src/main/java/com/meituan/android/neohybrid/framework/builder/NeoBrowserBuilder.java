/*
 * Collects a page URL, display options and plugin configs, and encodes them as query parameters on
 * one fixed-scheme URI. launch sends that URI as an ACTION_VIEW intent limited to the caller's own
 * package. openContainer turns the same URI into a map and creates a NeoContainer in place.
 * Setters return this and may run in any order, and each launch or openContainer call rebuilds the
 * URI from the current fields.
 */
package com.meituan.android.neohybrid.framework.builder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.framework.container.NeoContainer;
import com.meituan.android.neohybrid.protocol.utils.MapUtils;

public final class NeoBrowserBuilder {

    private final String url;
    private String scene;
    private String pageType;
    private boolean preload;

    /**
     * Never null: it starts empty and only grows, since entries are appended and never removed or
     * deduplicated.
     */
    private final JsonArray pluginConfigs;
    /**
     * The three JSON fields keep the caller's object as passed and are serialized only when
     * buildUri runs, so edits made after the setter call still appear.
     */
    private JsonObject businessParams;
    private JsonObject reportParams;
    private JsonObject bundleInfo;

    public NeoBrowserBuilder(String url) {
        this.url = url;
        this.pluginConfigs = new JsonArray();
    }

    private Uri buildUri() {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("exampleapp")
                .authority("hybrid.example")
                .appendPath("browser")
                .appendQueryParameter("url", this.url);

        if (!TextUtils.isEmpty(this.scene)) {
            builder.appendQueryParameter("neo_scene", this.scene);
        }

        if (!TextUtils.isEmpty(this.pageType)) {
            builder.appendQueryParameter("page_type", this.pageType);
        }

        // is_preload and is_rtl_locale are always present; the other parameters appear only when
        // set or non-empty.
        if (preload) {
            builder.appendQueryParameter("is_preload", "1");
        } else {
            builder.appendQueryParameter("is_preload", "0");
        }

        builder.appendQueryParameter("is_rtl_locale", "0");

        if (businessParams != null) {
            builder.appendQueryParameter("business_params", businessParams.toString());
        }

        if (reportParams != null) {
            builder.appendQueryParameter("report_params", reportParams.toString());
        }

        if (bundleInfo != null) {
            builder.appendQueryParameter("bundle_info", bundleInfo.toString());
        }
        // An empty plugin list adds no plugin_config parameter at all, rather than an empty array.
        if (pluginConfigs.size() > 0) {
            builder.appendQueryParameter("plugin_config", pluginConfigs.toString());
        }
        return builder.build();
    }

    public final void launch(Context context) {
        Intent intent = new Intent();
        intent.setData(buildUri());
        intent.setAction(Intent.ACTION_VIEW);
        // Setting the package means only activities of the calling app can resolve the intent.
        intent.setPackage(context.getPackageName());
        context.startActivity(intent);
    }

    /**
     * 添加plugin
     *
     * @param pluginName   plugin 名字
     * @param pluginConfig plugin配置
     * @return this
     */
    public final NeoBrowserBuilder addPlugin(String pluginName, @Nullable JsonObject pluginConfig) {
        // The caller's object is changed in place: plugin_name is added or overwritten before
        // storing. A null config is replaced by a new empty object.
        if (pluginConfig == null) {
            pluginConfig = new JsonObject();
        }
        pluginConfig.addProperty("plugin_name", pluginName);
        pluginConfigs.add(pluginConfig);
        return this;
    }

    public final NeoContainer openContainer(Context context) {
        return NeoContainer.create(context, MapUtils.fromUri(buildUri()));
    }

    /**
     * 设置 bundle_info
     *
     * @param bundleInfo json
     * @return this
     */
    public final NeoBrowserBuilder setBundleInfo(JsonObject bundleInfo) {
        this.bundleInfo = bundleInfo;
        return this;
    }

    public final NeoBrowserBuilder setBusinessParams(JsonObject businessParams) {
        this.businessParams = businessParams;
        return this;
    }

    public final NeoBrowserBuilder setPreload(boolean preload) {
        this.preload = preload;
        return this;
    }

    public final NeoBrowserBuilder setScene(String scene) {
        this.scene = scene;
        return this;
    }

    public final NeoBrowserBuilder usePageType() {
        this.pageType = "page";
        return this;
    }

    /**
     * Each call appends another {"plugin_name":"ui"} entry, so repeated calls leave duplicates.
     */
    public final NeoBrowserBuilder addUiPlugin() {
        addPlugin("ui", new JsonObject());
        return this;
    }

    /**
     * 添加plugins
     *
     * @param pluginConfigs plugin数组
     * @return this
     */
    public final NeoBrowserBuilder addPlugins(@Nullable JsonArray pluginConfigs) {
        // Entries are appended as given; unlike addPlugin, no plugin_name is set on them.
        if (pluginConfigs != null) {
            this.pluginConfigs.addAll(pluginConfigs);
        }
        return this;
    }

    public final NeoBrowserBuilder setReportParams(JsonObject report) {
        this.reportParams = report;
        return this;
    }
}
