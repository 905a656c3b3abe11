/*
 * Describes a border's style, color, width and which edges are drawn, for the
 * RoundedBorderDrawable that owns it. Each setter calls back into the owner so its paint and paths
 * reflect the new value.
 */
package com.sankuai.waimai.machpro.view.decoration;

import android.graphics.Color;

public final class BorderParams {
    // 1: 实线, 2: 点线, 3: 虚线
    private int style;
    private int color;
    private float width;
    /**
     * Edge flags, one per 4-bit nibble: left is bit 0, right bit 4, top bit 8 and bottom bit 12.
     * All four together equal 0x1111.
     */
    private int sides;

    private RoundedBorderDrawable owner;

    public BorderParams(RoundedBorderDrawable owner) {
        style = 1;
        color = Color.BLACK;
        sides = 0x0;
        this.owner = owner;
    }

    /**
     * 0: 全部, 1: 左, 2: 右, 3: 上, 4: 下
     */
    public final void enableSide(int side) {
        if (side == 0) {
            sides |= 0x0001;
            sides |= (0x0001 << 4);
            sides |= (0x0001 << 8);
            sides |= (0x0001 << 12);
        } else if (side == 1) {
            sides |= 0x0001;
        } else if (side == 2) {
            sides |= (0x0001 << 4);
        } else if (side == 3) {
            sides |= (0x0001 << 8);
        } else if (side == 4) {
            sides |= (0x0001 << 12);
        }
    }

    public final void setColor(int borderColor) {
        this.color = borderColor;
        // Color and style only affect the paint, so the paths are left untouched.
        owner.updateBorderPaint();
    }

    public final void setStyle(int borderStyle) {
        this.style = borderStyle;
        owner.updateBorderPaint();
    }

    public final void setWidth(float borderWidth) {
        this.width = borderWidth;
        // Width changes both the stroke and the inset geometry, so the owner also marks its paths
        // dirty.
        owner.invalidateBorder();
    }

    public final int getColor() {
        return color;
    }

    public final int getStyle() {
        return style;
    }

    public final float getWidth() {
        return width;
    }

    public final boolean hasBottomSide() {
        return (sides & (0x0001 << 12)) > 0;
    }

    public final boolean hasLeftSide() {
        return (sides & 0x0001) > 0;
    }

    public final boolean hasRightSide() {
        return (sides & (0x0001 << 4)) > 0;
    }

    public final boolean hasTopSide() {
        return (sides & (0x0001 << 8)) > 0;
    }

    public final boolean hasAllSides() {
        // Requires exactly the four edge bits, so enabling (for example) left, right and top alone
        // gives false and the per-edge drawing path is used.
        return sides == (0x0001 | (0x0001 << 4) | (0x0001 << 8) | (0x0001 << 12));
    }
}
