package com.sankuai.waimai.irmo.render.engine;

import com.sankuai.waimai.irmo.render.bean.layers.LayerConfig;

/**
 * Takes whether a layer's video started playing.
 */
public interface PlaySuccessBlock {

    void onPlayResult(LayerConfig layer, boolean success);
}
