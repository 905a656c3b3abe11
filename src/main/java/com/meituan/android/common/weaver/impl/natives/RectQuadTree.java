/*
 * Quadtree index of view rectangles, keyed by arbitrary objects and grouped by the key's class.
 * Each node maps a key class to a key-to-ViewBounds map. When a node holds more than
 * maxItemsPerNode items and its depth is below 10, it splits into four quarters and pushes down
 * every item whose visible rect lies wholly in one quarter; items crossing a midline stay at the
 * parent. Queries follow the quadrant of the probe rect from a node downward, collecting
 * same-class items at each node on that path. findNearest then picks the closest of these by
 * NodeImpactCalculator.distance.
 */
package com.meituan.android.common.weaver.impl.natives;

import android.graphics.Rect;
import android.util.Pair;

import com.meituan.android.common.weaver.impl.RemoteConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class RectQuadTree {

    /**
     * Default 4, replaced by RemoteConfig's quadTreeMaxItems when that value is positive at
     * construction.
     */
    private int maxItemsPerNode = 4;
    /**
     * All null until the first split and all four set afterwards, so children[0] serves as the
     * "has split" test.
     */
    private final RectQuadTree[] children;
    private final HashMap items;
    private final int depth; // 当前node在树结构中的深度
    private final Rect bounds; // 当前node的矩形区间
    private int itemCount; // 当前node下的节点数目

    /**
     * depth 当前node在树结构中的深度
     * bounds 当前node的矩形区间
     */
    public RectQuadTree(int depth, Rect bounds) {
        int max = RemoteConfig.INSTANCE.quadTreeMaxItems;
        if (max > 0) {
            maxItemsPerNode = max;
        }
        this.depth = depth;
        this.items = new HashMap<>();
        this.itemCount = 0;
        this.bounds = bounds;
        this.children = new RectQuadTree[4];
    }

    /**
     * Quadrant indices are 0 top-right, 1 top-left, 2 bottom-left and 3 bottom-right, matching the
     * child rects built in insert. A rect touching or crossing either midline gives -1. With
     * bounds (0,0,100,100) the midpoint is (50,50): (10,10,40,40) gives 1, (60,10,90,40) gives 0,
     * and (40,10,60,40) gives -1.
     */
    private int quadrantOf(ViewImpactTracker.ViewBounds node) {
        double xp = bounds.left + bounds.width() / 2;
        double yp = bounds.top + bounds.height() / 2;

        boolean above = node.visibleRect.top < yp && node.visibleRect.bottom < yp;
        boolean below = node.visibleRect.top > yp;

        if (node.visibleRect.left < xp && node.visibleRect.right < xp) {
            if (above) {
                return 1;
            } else if (below) {
                return 2;
            }
        } else if (node.visibleRect.left > xp) {
            if (above) {
                return 0;
            } else if (below) {
                return 3;
            }
        }

        return -1;
    }

    public void clear() {
        items.clear();
        itemCount = 0;

        for (int i = 0; i < children.length; i++) {
            if (children[i] != null) {
                children[i].clear();
                children[i] = null;
            }
        }
    }

    public void insert(Object key, ViewImpactTracker.ViewBounds node) {
        // Removing first makes re-inserting a key move it rather than duplicate it. The search
        // covers this node and then its children, depth first.
        removeKey(key);
        if (children[0] != null) {
            int quad = quadrantOf(node);
            if (quad != -1) {
                children[quad].insert(key, node);
                return;
            }
        }

        // The per-class inner map is created on demand and stored back after the put.
        Map item = ((Map) items.get(key.getClass()));
        if (item == null) {
            item = new HashMap<>();
        }

        if (!item.containsKey(key)) {
            ++itemCount;
        }
        item.put(key, node);

        items.put(key.getClass(), item);

        // Splits once the count exceeds the limit, and depth below 10 caps how deep the tree can
        // grow.
        if (itemCount > maxItemsPerNode && depth < 10) {
            if (children[0] == null) {
                int subW = bounds.width() / 2;
                int subH = bounds.height() / 2;

                int x = bounds.left;
                int y = bounds.top;

                children[0] = new RectQuadTree(depth + 1, new Rect(x + subW, y, x + subW * 2, y + subH));
                children[1] = new RectQuadTree(depth + 1, new Rect(x, y, x + subW, y + subH));
                children[2] = new RectQuadTree(depth + 1, new Rect(x, y + subH, x + subW, y + subH * 2));
                children[3] = new RectQuadTree(depth + 1, new Rect(x + subW, y + subH, x + subW * 2, y + subH * 2));
            }

            // 将可以完全落入子区间的节点下沉到子节点
            for (Map.Entry entry : ((Set<Map.Entry>) items.entrySet())) {
                // Removal goes through the iterator so the inner map can change during the loop.
                // Each item moved down lowers this node's count, and the child may split in turn.
                for (Iterator it = ((Map) entry.getValue()).entrySet().iterator(); it.hasNext();) {
                    Map.Entry e = (Map.Entry) it.next();
                    int q = quadrantOf((ViewImpactTracker.ViewBounds) e.getValue());
                    if (q != -1) {
                        children[q].insert(e.getKey(), (ViewImpactTracker.ViewBounds) e.getValue());
                        --itemCount;
                        it.remove();
                    }
                }
            }
        }
    }

    /**
     * Stops at the first node holding the key and returns true; only that node's itemCount is
     * decremented.
     */
    private boolean removeKey(Object key) {
        Map item = (Map) items.get(key.getClass());
        if (item != null && item.containsKey(key)) {
            item.remove(key);
            --itemCount;
            return true;
        }
        for (RectQuadTree child : children) {
            if (child != null && child.removeKey(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Recurses into the matching child first, then adds this node's items of the key's class.
     * Items in sibling quadrants are never visited, and a probe crossing a midline collects only
     * this node's items.
     */
    public void collectWithin(Object key, Map collect, ViewImpactTracker.ViewBounds rect) {
        int quad = quadrantOf(rect);
        if (quad != -1 && children[0] != null) {
            children[quad].collectWithin(key, collect, rect);
        }

        Map items = (Map) this.items.get(key.getClass());
        if (items != null && items.size() > 0) {
            collect.putAll(items);
        }
    }

    /**
     * Returns a Pair of nulls when nothing is collected. Because the comparison is strict, ties
     * keep the first entry in HashMap order.
     */
    public Pair<Object, ViewImpactTracker.ViewBounds> findNearest(Object key, ViewImpactTracker.ViewBounds rect) {
        Map<Object, ViewImpactTracker.ViewBounds> items = new HashMap<>();
        collectWithin(key, items, rect);

        double min = Double.MAX_VALUE;
        Object minKey = null;
        ViewImpactTracker.ViewBounds minNode = null;
        for (Map.Entry<Object, ViewImpactTracker.ViewBounds> entry : items.entrySet()) {
            Object targetKey = entry.getKey();
            ViewImpactTracker.ViewBounds target = entry.getValue();
            double distance = NodeImpactCalculator.distance(rect, target);
            if (distance < min) {
                min = distance;
                minNode = target;
                minKey = targetKey;
            }
        }
        return new Pair<>(minKey, minNode);
    }

    /**
     * Adds the counts of all descendants to this node's own count.
     */
    public int size() {
        int total = itemCount;
        if (children[0] != null) {
            for (RectQuadTree child : children) {
                if (child != null) {
                    total += child.size();
                }
            }
        }
        return total;
    }
}
