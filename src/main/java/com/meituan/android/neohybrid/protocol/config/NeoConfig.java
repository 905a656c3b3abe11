package com.meituan.android.neohybrid.protocol.config;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The config of one container, read from its arguments (the query NeoBrowserBuilder writes):
 * url, neo_scene, page_type, is_preload, is_rtl_locale, report_params, business_params, bundle_info
 * and plugin_config. plugin_config is a JSON
 * array of plugin entries, each named by plugin_name; each entry becomes that plugin's config bean
 * (registered under its name as a BasePluginConfig) and the names, in order, say which plugins
 * the page runs.
 */
public class NeoConfig {

    private String url;
    private String scene;
    private String pageType = "page";
    private boolean preload;
    private String reportParams;
    private String businessParams;
    private String bundleInfo;
    private boolean rtlLocale;
    private final Set<String> pluginNames = new LinkedHashSet<>();
    private final Map<String, BasePluginConfig> pluginConfigs = new LinkedHashMap<>();

    public NeoConfig() {
    }

    public NeoConfig(Bundle arguments) {
        if (arguments == null) {
            return;
        }
        url = arguments.getString("url");
        scene = arguments.getString("neo_scene");
        if (!TextUtils.isEmpty(arguments.getString("page_type"))) {
            pageType = arguments.getString("page_type");
        }
        preload = "1".equals(arguments.getString("is_preload"));
        reportParams = arguments.getString("report_params");
        businessParams = arguments.getString("business_params");
        bundleInfo = arguments.getString("bundle_info");
        rtlLocale = "1".equals(arguments.getString("is_rtl_locale"));
        setPluginConfig(arguments.getString("plugin_config"));
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getScene() {
        return scene;
    }

    public String getPageType() {
        return pageType;
    }

    public boolean isPreload() {
        return preload;
    }

    public String getReportParams() {
        return reportParams;
    }

    public String getBusinessParams() {
        return businessParams;
    }

    public String getBundleInfo() {
        return bundleInfo;
    }

    public boolean isRTLLocale() {
        return rtlLocale;
    }

    public Set<String> getPluginNames() {
        return pluginNames;
    }

    public BasePluginConfig getPluginConfig(String pluginName) {
        return pluginName == null ? null : pluginConfigs.get(pluginName);
    }

    /**
     * Keeps a plugin's config under its plugin name, replacing an earlier one.
     */
    public void setPluginConfig(BasePluginConfig pluginConfig) {
        if (pluginConfig != null && pluginConfig.getPluginName() != null) {
            pluginConfigs.put(pluginConfig.getPluginName(), pluginConfig);
        }
    }

    /**
     * Reads a plugin_config JSON array: every entry's plugin is added to the page's plugins, and
     * an entry whose name has a registered config bean fills a new bean. Malformed JSON is
     * ignored.
     */
    public void setPluginConfig(String pluginConfigJson) {
        if (TextUtils.isEmpty(pluginConfigJson)) {
            return;
        }
        JsonArray array;
        try {
            JsonElement element = new JsonParser().parse(pluginConfigJson);
            if (!element.isJsonArray()) {
                return;
            }
            array = element.getAsJsonArray();
        } catch (RuntimeException e) {
            return;
        }
        for (JsonElement entry : array) {
            if (!entry.isJsonObject() || !entry.getAsJsonObject().has("plugin_name")
                    || !entry.getAsJsonObject().get("plugin_name").isJsonPrimitive()) {
                continue;
            }
            String name = entry.getAsJsonObject().get("plugin_name").getAsString();
            pluginNames.add(name);
            List<BasePluginConfig> beans = ServiceLoader.loadServices(BasePluginConfig.class, name);
            if (beans != null && !beans.isEmpty() && beans.get(0) != null) {
                BasePluginConfig bean = beans.get(0);
                bean.setPluginName(name);
                bean.applyJson(entry.getAsJsonObject());
                pluginConfigs.put(name, bean);
            }
        }
    }
}
