/*
 * Stand-in for the new-architecture React Native fork (not served): exposes the self-rendered
 * nodes under a host as virtual accessibility nodes keyed by their sign (-1 is the host), and
 * hands their actions to the helper.
 */
package com.facebook.newarch.react.fabric.selfrender.ui.accessibility;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityNodeProviderCompat;

import com.facebook.newarch.react.fabric.selfrender.ui.SRBaseUI;

/**
 * Walks the host's tree depth first into a flat map from sign to node, rebuilt on each request for
 * the host's info (id -1). A child's info takes the UI's class name, its hit rect as parent
 * bounds, and is marked visible and clickable. Actions go to the helper, with a null UI for a sign
 * not in the map.
 */
public class VirtualNodeProvider extends AccessibilityNodeProviderCompat {
    public static final class VirtualNode {
        public final SRBaseUI ui;

        VirtualNode(SRBaseUI ui) {
            this.ui = ui;
        }
    }

    final SparseArray<VirtualNode> virtualNodes = new SparseArray<>();
    private final SelfRenderAccessibilityHelper mHelper;

    public VirtualNodeProvider(SelfRenderAccessibilityHelper helper) {
        mHelper = helper;
        refresh();
    }

    /** Collects every node below the host again. */
    public void refresh() {
        virtualNodes.clear();
        collect(mHelper.getHost());
    }

    private void collect(SRBaseUI parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            SRBaseUI child = parent.getChildAt(i);
            virtualNodes.put(child.getSign(), new VirtualNode(child));
            collect(child);
        }
    }

    @Override
    public AccessibilityNodeInfoCompat createAccessibilityNodeInfo(int virtualViewId) {
        View host = mHelper.getHostView();
        if (virtualViewId == -1) {
            refresh();
            AccessibilityNodeInfoCompat info = AccessibilityNodeInfoCompat.obtain(host);
            host.onInitializeAccessibilityNodeInfo(info.unwrap());
            for (int i = 0; i < virtualNodes.size(); i++) {
                info.addChild(host, virtualNodes.keyAt(i));
            }
            return info;
        }
        AccessibilityNodeInfoCompat info = AccessibilityNodeInfoCompat.obtain(host, virtualViewId);
        VirtualNode node = virtualNodes.get(virtualViewId);
        info.setPackageName(host.getContext().getPackageName());
        info.setClassName(node == null ? View.class.getName() : node.ui.getClass().getName());
        info.setParent(host);
        if (node != null) {
            Rect bounds = new Rect();
            node.ui.getHitRect(bounds);
            info.setBoundsInParent(bounds);
            info.setVisibleToUser(true);
            info.setClickable(true);
        }
        return info;
    }

    @Override
    public boolean performAction(int virtualViewId, int action, Bundle arguments) {
        if (virtualViewId == -1) {
            return mHelper.performHostViewAction(action, arguments);
        }
        VirtualNode node = virtualNodes.get(virtualViewId);
        return mHelper.performVirtualViewAction(virtualViewId, node == null ? null : node.ui, action, arguments);
    }
}
