/*
 * Tracks whether any observed virtual node has had a global layout since the last check.
 * observeNode attaches one listener per node and records it in a weak-keyed map, so each node is
 * observed at most once. Every listener sets one shared flag, which consumeLayoutChange reads and
 * resets. releaseListeners detaches the recorded listeners and empties the map.
 */
package com.meituan.android.common.weaver.impl.natives.virtual;

import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;

import com.meituan.android.common.weaver.interfaces.virtual.BaseVirtualNode;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public final class VirtualNodeLayoutWatcher implements VirtualNodeMarker {
    private final WeakHashMap<BaseVirtualNode, ViewTreeObserver.OnGlobalLayoutListener> listeners =
            new WeakHashMap<>();
    private boolean layoutChanged = false;

    // 返回是否发生过布局变化，并清除该标记
    public boolean consumeLayoutChange() {
        if (layoutChanged) {
            layoutChanged = false;
            return true;
        }
        return false;
    }

    public void observeNode(@NonNull BaseVirtualNode virtualNode) {
        // A repeat call for a node already in the map returns here, so a node never gets a second
        // listener.
        if (listeners.containsKey(virtualNode)) {
            return;
        }
        LayoutListener layoutListener = new LayoutListener(virtualNode);
        virtualNode.addOnGlobalLayoutListener(layoutListener);
        listeners.put(virtualNode, layoutListener);
    }

    private final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private final WeakReference<BaseVirtualNode> node;

        LayoutListener(@NonNull BaseVirtualNode node) {
            this.node = new WeakReference<>(node);
        }

        @Override
        public void onGlobalLayout() {
            // All listeners write this one flag, so the watcher learns that some layout happened
            // but not which node it came from.
            layoutChanged = true;
        }
    }

    public void releaseListeners() {
        for (Map.Entry<BaseVirtualNode, ViewTreeObserver.OnGlobalLayoutListener> entry : listeners.entrySet()) {
            BaseVirtualNode node = entry.getKey();
            ViewTreeObserver.OnGlobalLayoutListener listener = entry.getValue();
            if (node != null && listener != null) {
                node.removeOnGlobalLayoutListener(listener);
            }
        }

        // Clearing after detaching lets observeNode register the same nodes again later.
        listeners.clear();
    }
}
