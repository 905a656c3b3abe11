/*
 * Adapts a TurboNativeViewHierarchyOptimizer to React Native's NativeViewHierarchyOptimizer type,
 * passing null collaborators to the super constructor so that only the overridden methods are
 * usable. View updates, child management and forcing a layout-only node to become a native view
 * are forwarded to the wrapped optimizer. Creating views, setting children, layout updates and
 * batch completion throw IllegalStateException.
 */
package com.meituan.android.mrn.component.list.turbo.uimanager;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.NativeViewHierarchyOptimizer;
import com.facebook.react.uimanager.ReactShadowNode;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewAtIndex;

public class NativeViewHierarchyOptimizerDelegate  extends NativeViewHierarchyOptimizer {
    TurboNativeViewHierarchyOptimizer impl;

    public NativeViewHierarchyOptimizerDelegate(TurboNativeViewHierarchyOptimizer optimizer) {
        super(null, null);
        impl = optimizer;
    }

    @Override
    public void handleForceViewToBeNonLayoutOnly(ReactShadowNode view) {
        // Nodes that are already native views are left alone; the transition is made with no extra
        // props.
        if (view.isLayoutOnly()) {
            impl.transitionLayoutOnlyViewToNativeView(view, null);
        }
    }

    @Override
    public void handleCreateView(ReactShadowNode node, ThemedReactContext themedContext, @Nullable ReactStylesDiffMap initialProps) {
        throw new IllegalStateException("Stub!!!");
    }

    @Override
    public void handleManageChildren(ReactShadowNode nodeToManage, int[] indicesToMove, int[] tagsToMove, ViewAtIndex[] viewsToAdd, int[] tagsToDelete) {
        impl.handleManageChildren(nodeToManage, indicesToMove, tagsToMove, viewsToAdd, tagsToDelete);
    }

    @Override
    public void handleSetChildren(ReactShadowNode nodeToManage, ReadableArray childrenTags) {
        throw new IllegalStateException("Stub!!!");
    }

    @Override
    public void handleUpdateLayout(ReactShadowNode nodeToManage) {
        throw new IllegalStateException("Stub!!!");
    }

    @Override
    public void handleUpdateView(ReactShadowNode nodeToUpdate, String className, ReactStylesDiffMap props) {
        // The class name is dropped; the wrapped optimizer receives only the node and its props.
        impl.handleUpdateView(nodeToUpdate, props);
    }

    @Override
    public void onBatchComplete() {
        throw new IllegalStateException("Stub!!!");
    }
}
