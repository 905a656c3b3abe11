package com.sankuai.waimai.irmo.render.engine;

import com.sankuai.waimai.irmo.render.bean.layers.LayerConfig;

/**
 * Takes a render engine's start result for a layer, once its resources are ready or have failed.
 */
public interface EngineParams {

    void onResult(LayerConfig layer, boolean success);
}
