package com.sankuai.waimai.irmo.render.bean.layers;

/**
 * One layer of an effect: the engine type that draws it, that engine's own config, and the delay
 * in seconds before it plays; targetViewId names the view it draws on.
 */
public class LayerConfig {
    public int effectType;
    public Object config;
    public double delay;
    public String targetViewId;
}
