/* Stand-in for React Native (not served): the shadow nodes of an instance, by tag. */
package com.facebook.react.uimanager;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

/**
 * React Native's registry asserts that every call comes from one thread; this stub checks no
 * thread at all.
 */
public class ShadowNodeRegistry {
    private final SparseArray<ReactShadowNode> mTagsToCSSNodes = new SparseArray<>();
    private final SparseBooleanArray mRootTags = new SparseBooleanArray();

    public void addRootNode(ReactShadowNode node) {
        int tag = node.getReactTag();
        mTagsToCSSNodes.put(tag, node);
        mRootTags.put(tag, true);
    }

    public void removeRootNode(int tag) {
        if (!mRootTags.get(tag)) {
            throw new IllegalViewOperationException("View with tag " + tag + " is not registered as a root view");
        }
        mTagsToCSSNodes.remove(tag);
        mRootTags.delete(tag);
    }

    public void addNode(ReactShadowNode node) {
        mTagsToCSSNodes.put(node.getReactTag(), node);
    }

    public void removeNode(int tag) {
        if (mRootTags.get(tag)) {
            throw new IllegalViewOperationException("Trying to remove root node " + tag + " without using removeRootNode!");
        }
        mTagsToCSSNodes.remove(tag);
    }

    public ReactShadowNode getNode(int tag) {
        return mTagsToCSSNodes.get(tag);
    }

    public boolean isRootNode(int tag) {
        return mRootTags.get(tag);
    }

    public int getRootNodeCount() {
        return mRootTags.size();
    }

    public int getRootTag(int index) {
        return mRootTags.keyAt(index);
    }
}
