package com.sankuai.waimai.irmo.render.engine;

import com.sankuai.waimai.irmo.render.bean.layers.LayerConfig;

/**
 * Takes the start result of a layer's play, once its resources are ready or have failed.
 */
public interface PlayCallback {

    void onResult(LayerConfig layer, boolean success);
}
