package com.sankuai.waimai.irmo.render.bean.anim.draw;

import android.graphics.RectF;

/**
 * A rounded rectangle: its bounds and its eight corner radii (x, y per corner).
 */
public class RoundRectInfo {
    public RectF rect;
    public float[] radii;
}
