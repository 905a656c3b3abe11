package com.sankuai.waimai.irmo.render.bean.layers;

/**
 * A scratch card layer: the cover to scratch off, an optional mask image over it, the finger's
 * width in pixels, the cleared share (0 to 100) that reveals the rest, and that reveal's duration
 * in seconds.
 */
public class ScratchLayerConfig {
    public String scratchUrl;
    public String maskUrl;
    public float touchWidth;
    public float clearPercent;
    public float animDuration;
}
