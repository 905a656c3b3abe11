package com.meituan.android.common.weaver.impl.natives;

import android.graphics.Rect;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * The leaves recorded in one collection of the view tree, inside the region of the first one
 * (the root region); match finds where a node of the previous snapshot is now.
 */
final class NodeImpactCalculator {
    private final ViewImpactTracker.ViewBounds root;
    private final List<Pair<Object, ViewImpactTracker.ViewBounds>> nodes = new ArrayList<>();

    NodeImpactCalculator(ViewImpactTracker.ViewBounds root) {
        this.root = root;
    }

    void add(Object node, ViewImpactTracker.ViewBounds bounds, PagePathHelper helper) {
        if (node != null && bounds != null) nodes.add(new Pair<>(node, bounds));
    }

    int size() {
        return nodes.size();
    }

    void clear() {
        nodes.clear();
    }

    /** The same node in this collection, with its bounds; (null, null) when it is gone. */
    Pair<Object, ViewImpactTracker.ViewBounds> match(Object node, ViewImpactTracker.ViewBounds previous,
                                                     PagePathHelper helper) {
        for (Pair<Object, ViewImpactTracker.ViewBounds> p : nodes) {
            if (p.first == node) return p;
        }
        return new Pair<>(null, null);
    }

    /** Distance (px) the visible region moved: between the top-left corners. */
    static double distance(ViewImpactTracker.ViewBounds a, ViewImpactTracker.ViewBounds b) {
        Rect ra = a.visibleRect;
        Rect rb = b.visibleRect;
        double dx = ra.left - rb.left;
        double dy = ra.top - rb.top;
        return Math.sqrt(dx * dx + dy * dy);
    }
}
