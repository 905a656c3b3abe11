package com.meituan.android.common.weaver.impl.natives;

import android.graphics.Rect;
import android.view.View;

import java.util.ArrayDeque;

/**
 * Where the page's key content is expected (slots: regions of the screen) and which view first
 * filled each; the common slot covers the whole page. Rects come from a small pool.
 */
public final class NodeMatchState {
    private static final ArrayDeque<Rect> POOL = new ArrayDeque<>();

    /** A region and the first view whose bounds lie in it. */
    public static final class MatchSlot {
        public final Rect region;
        public boolean matched;
        public String typeCode;
        public View view;
        public com.meituan.android.common.weaver.interfaces.virtual.BaseVirtualNode virtualNode;
        public String boundsText;

        public MatchSlot(Rect region) {
            this.region = region;
        }

        /** Whether bounds lie within the region (an empty region accepts anything). */
        public boolean accepts(Rect bounds) {
            return region.isEmpty() || region.contains(bounds);
        }
    }

    public final MatchSlot[] slots;
    public final MatchSlot commonSlot;
    public int matchedCount;
    private final int width;
    private final int height;

    /** Slots: the top, middle and bottom thirds of a width x height page. */
    public NodeMatchState(int width, int height) {
        this.width = width;
        this.height = height;
        int third = height / 3;
        slots = new MatchSlot[]{
                new MatchSlot(new Rect(0, 0, width, third)),
                new MatchSlot(new Rect(0, third, width, 2 * third)),
                new MatchSlot(new Rect(0, 2 * third, width, height))};
        commonSlot = new MatchSlot(new Rect(0, 0, width, height));
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public static Rect obtainRect() {
        synchronized (POOL) {
            Rect r = POOL.poll();
            return r != null ? r : new Rect();
        }
    }

    public static void recycleRect(Rect rect) {
        if (rect == null) return;
        rect.setEmpty();
        synchronized (POOL) {
            if (POOL.size() < 32) POOL.push(rect);
        }
    }
}
