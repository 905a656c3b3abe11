package com.sankuai.waimai.irmo.render.bean.layers;

import java.util.ArrayList;

/**
 * A layer's config made of several videos, in play order: the first is the primary one, the
 * second plays over it.
 */
public class LayerItemGroup {
    public ArrayList<LayerItem> items = new ArrayList<>();
}
