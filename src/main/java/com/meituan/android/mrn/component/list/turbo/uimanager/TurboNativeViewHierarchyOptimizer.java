package com.meituan.android.mrn.component.list.turbo.uimanager;

import com.facebook.react.uimanager.NativeKind;
import com.facebook.react.uimanager.ReactShadowNode;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ShadowNodeRegistry;
import com.facebook.react.uimanager.ViewAtIndex;

/**
 * Turns a turbo list's shadow tree changes into view operations, applied at once by its
 * TurboNativeViewHierarchyManager. Each node that has a view keeps it (no layout-only flattening,
 * as with the engine's own optimizer here).
 */
public class TurboNativeViewHierarchyOptimizer {

    private final ShadowNodeRegistry mShadowNodeRegistry;
    private final TurboNativeViewHierarchyManager mNativeViewHierarchyManager;

    public TurboNativeViewHierarchyOptimizer(ShadowNodeRegistry shadowNodeRegistry,
            TurboNativeViewHierarchyManager nativeViewHierarchyManager) {
        mShadowNodeRegistry = shadowNodeRegistry;
        mNativeViewHierarchyManager = nativeViewHierarchyManager;
    }

    /** A layout-only node is to get a view of its own; each node here has one already. */
    public void transitionLayoutOnlyViewToNativeView(ReactShadowNode node, ReactStylesDiffMap props) {
        node.setIsLayoutOnly(false);
    }

    /** The deleted tags' views are dropped; moved ones are only taken out and put back. */
    public void handleManageChildren(ReactShadowNode nodeToManage, int[] indicesToRemove, int[] tagsToRemove,
            ViewAtIndex[] viewsToAdd, int[] tagsToDelete) {
        mNativeViewHierarchyManager.manageChildren(nodeToManage.getReactTag(), indicesToRemove, viewsToAdd);
        for (int tag : tagsToDelete) {
            mNativeViewHierarchyManager.removeView(tag, true);
        }
    }

    public void handleUpdateView(ReactShadowNode node, ReactStylesDiffMap props) {
        if (node.getNativeKind() != NativeKind.NONE) {
            mNativeViewHierarchyManager.updateProperties(node.getReactTag(), props);
        }
    }

    public void handleUpdateLayout(int parentTag, int tag, int x, int y, int width, int height) {
        mNativeViewHierarchyManager.updateLayout(tag, x, y, width, height);
    }

    /** Takes the node's view out of its parent view (the node has left its shadow parent already). */
    public void removeNodeFromParent(ReactShadowNode nodeToRemove, boolean shouldDelete) {
        mNativeViewHierarchyManager.removeView(nodeToRemove.getReactTag(), shouldDelete);
    }
}
