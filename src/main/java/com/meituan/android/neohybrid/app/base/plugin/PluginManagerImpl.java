/*
 * Registers plugins found through ServiceLoader and decides which ones a container gets. init
 * fills a static map from each plugin key to the first service loaded for that key. getPlugins
 * reads that map: with no container it returns every registered plugin. For a given container, it
 * first merges route and global switches from a JSON document config into the container's
 * NeoConfig, then resolves the container's plugin names. If init has not run, the map is empty and
 * no plugin resolves.
 */
package com.meituan.android.neohybrid.app.base.plugin;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.framework.NeoRuntime;
import com.meituan.android.neohybrid.app.base.service.AppServiceHub;
import com.meituan.android.neohybrid.protocol.config.NeoConfig;
import com.meituan.android.neohybrid.protocol.context.ContainerContext;
import com.meituan.android.neohybrid.protocol.plugin.NeoPlugin;
import com.meituan.android.neohybrid.protocol.plugin.PluginManager;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PluginManagerImpl implements PluginManager {

    /**
     * Static, so the map is shared by every instance; each init call replaces it wholesale.
     */
    private static HashMap pluginMap = new HashMap();

    public PluginManagerImpl() {

    }

    @Override
    public void init() {
        pluginMap = new HashMap();
        Map<String, ?> map = (Map<String, ?>) ServiceLoader.getMetaMap()
                .get(NeoPlugin.class.getName());
        NeoRuntime.getRuntimeContext().getServiceManager().getLogger().log(
                "PluginManagerImpl init " + map, "PluginManager");
        // Keys come from the service loader's metadata for NeoPlugin. A key with no loadable
        // service is skipped, and when several services share a key only the first is kept.
        if (map != null && map.size() > 0) {
            for (String key : map.keySet()) {
                List list = ServiceLoader.loadServices(NeoPlugin.class, key);
                if (list != null && list.size() > 0) {
                    pluginMap.put(key, ServiceLoader.loadServices(NeoPlugin.class,
                            key).get(0));
                }
            }
        }
    }

    @Override
    public List<NeoPlugin> getPlugins(ContainerContext context) {
        ArrayList<NeoPlugin> list = new ArrayList<>();
        // With no container, every registered plugin is returned in the map's iteration order,
        // which HashMap does not fix.
        if (context == null) {
            for (Map.Entry entry : (Set<Map.Entry>) pluginMap.entrySet()) {
                if ((NeoPlugin) entry.getValue() != null) {
                    list.add((NeoPlugin) entry.getValue());
                }
            }
        } else {
            NeoConfig config = context.getConfigProvider().getNeoConfig();
            AppServiceHub hub =
                    NeoRuntime.getRuntimeContext()
                            .getServiceManager().getServiceHub();
            JsonObject docConfigJsonObject = hub.getService(JsonObject.class);
            if (docConfigJsonObject != null) {
                if (docConfigJsonObject.has("routes")) {
                    JsonArray routes = docConfigJsonObject.get("routes").getAsJsonArray();
                    for (JsonElement je : routes) {
                        // A route matches when its neo_scene equals the container's scene. Each
                        // match overwrites the plugin config, so the last matching route wins.
                        if (je.getAsJsonObject().has("neo_scene") &&
                                TextUtils.equals(je.getAsJsonObject().get("neo_scene").getAsString(), config.getScene())) {
                            if (je.getAsJsonObject().has("plugin_config")) {
                                config.setPluginConfig(je.getAsJsonObject().get("plugin_config").getAsJsonArray().toString());
                            }
                        }
                    }
                }
                if (docConfigJsonObject.has("global")) {
                    JsonObject globalJsonObject = docConfigJsonObject.get("global").getAsJsonObject();
                    Set<Map.Entry<String, JsonElement>> globalEntry = globalJsonObject.entrySet();
                    for (Map.Entry<String, JsonElement> entry : globalEntry) {
                        String key = entry.getKey();
                        // Global switches edit the plugin names in place: for example, {"loading":
                        // true, "nsf": false} adds "loading" to the collection getPluginNames
                        // returns and removes "nsf".
                        if (entry.getValue().getAsBoolean()) {
                            config.getPluginNames().add(key);
                        } else {
                            config.getPluginNames().remove(key);
                        }
                    }
                }
            }
            NeoPlugin plugin;
            // Names with no registered plugin are skipped silently; the result follows the order
            // of the plugin name collection.
            for (String key : config.getPluginNames()) {
                plugin = (NeoPlugin) pluginMap.get(key);
                if (plugin != null) {
                    list.add(plugin);
                }
            }
            NeoRuntime.getRuntimeContext().getServiceManager().getLogger().log(
                    "containerPluginList:" + Arrays.toString(list.toArray()),
                    "PluginManager"
            );
        }
        return list;
    }

    public final NeoPlugin findDocPrefetchPlugin(){
        // Looks up the doc_prefetch key in ServiceLoader directly instead of in the map, so it
        // does not depend on init having run.
        List list = ServiceLoader.loadServices(NeoPlugin.class, "doc_prefetch");
        if (list != null && list.size() > 0) {
            return (NeoPlugin) list.get(0);
        }
        return null;
    }
}
