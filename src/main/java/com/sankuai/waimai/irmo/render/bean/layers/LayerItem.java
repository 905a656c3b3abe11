package com.sankuai.waimai.irmo.render.bean.layers;

/**
 * One video of a layer group: the URL it is downloaded from.
 */
public class LayerItem {
    public String url;
}
