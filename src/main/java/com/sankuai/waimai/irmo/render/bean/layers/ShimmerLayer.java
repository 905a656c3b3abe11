package com.sankuai.waimai.irmo.render.bean.layers;

/**
 * A shimmer layer: a gradient band shimmerWidth dp wide (colors at positions) sweeps across the
 * view at angle degrees, over duration ms after startDelay ms, repeatCount times (negative
 * repeats for ever, 0 plays nothing).
 */
public class ShimmerLayer {
    public float shimmerWidth;
    public int[] colors;
    public float[] positions;
    public int repeatCount;
    public float duration;
    public float startDelay;
    public float angle;
}
