package com.meituan.metrics.view.event;

/**
 * One finished touch on a page: where and when, and whether the finger moved (a scroll or swipe)
 * or not (a click).
 */
public class TouchEvent {
    public final long downTime;
    public final long upTime;
    public final float x;
    public final float y;
    public final boolean isMove;
    public final String page;

    public TouchEvent(long downTime, long upTime, float x, float y, boolean isMove, String page) {
        this.downTime = downTime;
        this.upTime = upTime;
        this.x = x;
        this.y = y;
        this.isMove = isMove;
        this.page = page;
    }
}
