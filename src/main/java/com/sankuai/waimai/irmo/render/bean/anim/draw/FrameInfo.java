package com.sankuai.waimai.irmo.render.bean.anim.draw;

/**
 * One frame of a border animation: the rounded rectangle, the frame number and its progress from
 * 0 to 1.
 */
public class FrameInfo extends RoundRectInfo {
    public int count;
    public float progress;
}
