package com.sankuai.waimai.irmo.mach.vap;

import com.sankuai.waimai.irmo.render.bean.layers.LayerConfig;
import com.sankuai.waimai.irmo.render.bean.layers.LayerItem;

/**
 * One VAP animation video: where it is downloaded from, and its local file once it is loaded; how
 * often it plays (0 plays nothing), whether it hides once played and whether its volume control
 * shows (1) or not (0).
 */
public class VapAnimConfig extends VapRenderConfig {
    public String url;
    public String localPath;
    public int playCount = 1;
    public boolean hideAfterFinish;
    public int volumeControlVisibility;

    public VapAnimConfig() {
    }

    /** The video of one item of a layer's group. */
    public VapAnimConfig(LayerConfig layer, LayerItem item) {
        url = item.url;
    }
}
