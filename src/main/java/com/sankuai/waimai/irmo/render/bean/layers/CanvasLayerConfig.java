package com.sankuai.waimai.irmo.render.bean.layers;

/**
 * The config of a layer that the canvas engine draws; the canvas takes its scene from the host.
 */
public class CanvasLayerConfig {
}
