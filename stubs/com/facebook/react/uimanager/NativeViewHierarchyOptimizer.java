/* Stand-in for React Native (not served): turns shadow tree changes into view operations (no layout-only flattening here). */
package com.facebook.react.uimanager;

import com.facebook.react.bridge.ReadableArray;

public class NativeViewHierarchyOptimizer {
    private final UIViewOperationQueue mUIViewOperationQueue;
    private final ShadowNodeRegistry mShadowNodeRegistry;

    public NativeViewHierarchyOptimizer(UIViewOperationQueue uiViewOperationQueue, ShadowNodeRegistry shadowNodeRegistry) {
        mUIViewOperationQueue = uiViewOperationQueue;
        mShadowNodeRegistry = shadowNodeRegistry;
    }

    public void handleCreateView(ReactShadowNode node, ThemedReactContext themedContext, ReactStylesDiffMap initialProps) {
        node.setIsLayoutOnly(false);
        mUIViewOperationQueue.enqueueCreateView(themedContext, node.getReactTag(), node.getViewClassName(), initialProps);
    }

    public void handleUpdateView(ReactShadowNode node, String className, ReactStylesDiffMap props) {
        mUIViewOperationQueue.enqueueUpdateProperties(node.getReactTag(), className, props);
    }

    public void handleManageChildren(ReactShadowNode nodeToManage, int[] indicesToRemove, int[] tagsToRemove,
            ViewAtIndex[] viewsToAdd, int[] tagsToDelete) {
        mUIViewOperationQueue.enqueueManageChildren(nodeToManage.getReactTag(), indicesToRemove, viewsToAdd, tagsToDelete);
    }

    public void handleSetChildren(ReactShadowNode nodeToManage, ReadableArray childrenTags) {
        mUIViewOperationQueue.enqueueSetChildren(nodeToManage.getReactTag(), childrenTags);
    }

    public void handleUpdateLayout(ReactShadowNode node) {
        ReactShadowNode parent = node.getParent();
        int parentTag = parent == null ? -1 : parent.getReactTag();
        mUIViewOperationQueue.enqueueUpdateLayout(parentTag, node.getReactTag(), node.getScreenX(), node.getScreenY(),
                node.getScreenWidth(), node.getScreenHeight(), 0);
    }

    /** Makes a layout-only node a real view; this optimizer creates every node as a view already. */
    public void handleForceViewToBeNonLayoutOnly(ReactShadowNode node) {
        node.setIsLayoutOnly(false);
    }

    /** Nothing to undo for a removed node: this optimizer makes no layout-only collapses. */
    public static void handleRemoveNode(ReactShadowNode node) {
    }

    /** Whether a view with these props could be flattened away; this optimizer never flattens. */
    public static boolean isLayoutOnlyAndCollapsable(ReactStylesDiffMap props) {
        return false;
    }

    public void removeNodeFromParent(ReactShadowNode nodeToRemove, boolean shouldDelete) {
        ReactShadowNode parent = nodeToRemove.getParent();
        if (parent != null) {
            int index = parent.indexOf(nodeToRemove);
            parent.removeChildAt(index);
            mUIViewOperationQueue.enqueueManageChildren(parent.getReactTag(), new int[]{index}, null,
                    shouldDelete ? new int[]{nodeToRemove.getReactTag()} : null);
        }
    }

    public void onBatchComplete() {
    }
}
