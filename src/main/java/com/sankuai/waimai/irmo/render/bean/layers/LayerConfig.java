package com.sankuai.waimai.irmo.render.bean.layers;

/**
 * One layer of an effect: the engine type that draws it and that engine's own config.
 */
public class LayerConfig {
    public int effectType;
    public Object config;
}
