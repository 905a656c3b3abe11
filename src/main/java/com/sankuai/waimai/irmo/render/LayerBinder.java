package com.sankuai.waimai.irmo.render;

import android.view.View;

import com.sankuai.waimai.irmo.render.bean.layers.LayerConfig;

/**
 * Binds one layer of an effect to the view it draws on (null when the view was not found).
 */
public interface LayerBinder {

    void bind(LayerConfig layer, View targetView);
}
