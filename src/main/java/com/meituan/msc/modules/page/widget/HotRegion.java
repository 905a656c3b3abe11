/*
 * Rectangular touch area, given in dp and stored in pixels, that tests whether a MotionEvent falls
 * inside it. Fixed regions compare the raw event coordinates, while the others shift the rectangle
 * by the offset and scroll arguments. The event direction string is only stored and returned for
 * callers.
 */
package com.meituan.msc.modules.page.widget;

import android.view.MotionEvent;

import com.meituan.msc.common.utils.DisplayUtil2;

public final class HotRegion {
    private final boolean fixed;
    private final float left;
    private final float top;
    private final float width;
    private final float height;
    private final String eventDirection;

    public HotRegion(boolean fixed, float left, float top, float width, float height, String eventDirection) {
        this.fixed = fixed;
        // Each dp value is multiplied by the display density, e.g. left 10 at density 3 becomes 30
        // px.
        this.left = left * DisplayUtil2.getDisplayMetrics2().density;
        this.top = top * DisplayUtil2.getDisplayMetrics2().density;
        this.width = width * DisplayUtil2.getDisplayMetrics2().density;
        this.height = height * DisplayUtil2.getDisplayMetrics2().density;
        this.eventDirection = eventDirection;
    }

    public boolean hitTest(MotionEvent event, int dx, int dy, int scrollY) {
        float x = event.getX();
        float y = event.getY();
        // A negative width or height never matches any touch.
        if (this.width < 0 || this.height < 0) {
            return false;
        }
        // Both branches use exclusive bounds, so a touch exactly on an edge misses. For a
        // non-fixed region with left 30, width 60 and dx 10, x must lie strictly between 20 and
        // 80. Vertically, dy moves the band up and scrollY moves it down.
        if (fixed) {
            if (x > this.left && x < this.left + this.width
                    && y > this.top && y < this.top + this.height) {
                return true;

            }
            return false;
        } else {
            // Non-fixed regions move with the given offsets
            if (x > this.left - dx && x < this.left + this.width - dx
                    && y > this.top - dy + scrollY && y < this.top + this.height - dy + scrollY) {
                return true;
            }
            return false;
        }
    }

    public static boolean isHorizontal(String direction) {
        // Only the exact lowercase string matches; null gives false.
        return "horizontal".equals(direction);
    }

    public String getEventDirection() {
        return eventDirection;
    }

    @Override
    public String toString() {
        return "HotRegion{" +
                "fixed=" + fixed +
                ", left=" + left +
                ", top=" + top +
                ", width=" + width +
                ", height=" + height +
                ", mtSinkModeEventDirection='" + eventDirection + '\'' +
                '}';
    }
}
