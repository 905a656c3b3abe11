/*
 * Mutable holder for the shadow colour, x and y offsets and blur radius, read by both shadow
 * decorations.
 */
package com.sankuai.waimai.mach.widget.decorations;

public final class ShadowParams {
    public int color;
    public int offsetX;
    public int offsetY;
    public int blurRadius;
}
