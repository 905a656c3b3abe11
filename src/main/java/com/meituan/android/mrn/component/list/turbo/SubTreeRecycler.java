/*
 * Pools detached TurboNode subtrees by their viewType so they can be reused instead of rebuilt.
 */
package com.meituan.android.mrn.component.list.turbo;

import android.util.SparseArray;

import java.util.LinkedList;

/**
 * 按 viewType 缓存可复用的子树，每种类型最多缓存 cacheLimitEachType 个
 */
public class SubTreeRecycler {

    private final SparseArray<LinkedList<TurboNode>> recycler = new SparseArray<>();
    private final int cacheLimitEachType;

    public SubTreeRecycler(int cacheLimitEachType) {
        this.cacheLimitEachType = cacheLimitEachType;
    }

    public TurboNode getRecycledSubTree(int type) {
        LinkedList<TurboNode> nodes = recycler.get(type);
        if (nodes != null && nodes.size() != 0) {
            // The oldest cached subtree is handed out first and removed from the pool.
            return nodes.pollFirst();
        } else {
            return null;
        }
    }

    public void recycleSubtree(TurboNode subTree) {
        int type = subTree.viewType;
        LinkedList<TurboNode> nodes = recycler.get(type);
        if (nodes == null) {
            nodes = new LinkedList<>();
            recycler.put(type, nodes);
        }
        // Once a type holds cacheLimitEachType subtrees, further ones are dropped, and a limit of
        // 0 or less caches nothing.
        if (nodes.size() < cacheLimitEachType) {
            nodes.addLast(subTree);
        }

    }
}
