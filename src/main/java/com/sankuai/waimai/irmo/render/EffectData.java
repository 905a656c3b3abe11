package com.sankuai.waimai.irmo.render;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sankuai.waimai.irmo.render.bean.layers.CanvasLayerConfig;
import com.sankuai.waimai.irmo.render.bean.layers.LayerConfig;
import com.sankuai.waimai.irmo.render.bean.layers.ScratchLayerConfig;
import com.sankuai.waimai.irmo.render.bean.layers.ShimmerLayer;

import java.util.ArrayList;
import java.util.List;

/**
 * An effect's DSL: its layers, each with the engine type that draws it, that engine's config, a
 * delay in seconds and the id of the view it draws on. In JSON:
 * {"layers":[{"effectType":1003,"delay":0,"targetViewId":"id","config":{...}}]}.
 */
public class EffectData {

    /** Effect types and the config class their engine reads. */
    public static final int TYPE_CANVAS = 1001;
    public static final int TYPE_WIDGET_LIST = 1003;
    public static final int TYPE_SCRATCH_CARD = 1008;

    public LayerGroup layers;

    /** The layers of an effect, in the order they are drawn. */
    public static class LayerGroup {
        private final List<LayerConfig> layers = new ArrayList<>();

        public List<LayerConfig> getLayers() {
            return layers;
        }
    }

    /** Reads an effect's DSL; throws on JSON that is not an object with a layers array. */
    public static EffectData parse(String json) {
        Gson gson = new Gson();
        JsonObject root = new JsonParser().parse(json).getAsJsonObject();
        EffectData effect = new EffectData();
        effect.layers = new LayerGroup();
        for (JsonElement element : root.getAsJsonArray("layers")) {
            JsonObject item = element.getAsJsonObject();
            LayerConfig layer = new LayerConfig();
            layer.effectType = item.has("effectType") ? item.get("effectType").getAsInt() : 0;
            layer.delay = item.has("delay") ? item.get("delay").getAsDouble() : 0;
            layer.targetViewId = item.has("targetViewId") ? item.get("targetViewId").getAsString() : null;
            JsonElement config = item.get("config");
            if (layer.effectType == TYPE_WIDGET_LIST) {
                layer.config = gson.fromJson(config, ShimmerLayer.class);
            } else if (layer.effectType == TYPE_SCRATCH_CARD) {
                layer.config = gson.fromJson(config, ScratchLayerConfig.class);
            } else if (layer.effectType == TYPE_CANVAS) {
                layer.config = new CanvasLayerConfig();
            } else {
                layer.config = config;
            }
            effect.layers.getLayers().add(layer);
        }
        return effect;
    }
}
