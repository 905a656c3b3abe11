/* Stand-in for React Native (not served): applies the UIManager's calls to the shadow tree and the operation queue. */
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.events.EventDispatcher;

import java.util.List;

public class UIImplementation {
    /** Told when a node's layout was applied. */
    public interface LayoutUpdateListener {
        void onLayoutUpdated(ReactShadowNode root);
    }

    protected final EventDispatcher mEventDispatcher;
    protected final ReactApplicationContext mReactContext;
    protected final ShadowNodeRegistry mShadowNodeRegistry = new ShadowNodeRegistry();
    private final ViewManagerRegistry mViewManagers;
    private final UIViewOperationQueue mOperationsQueue;
    private final NativeViewHierarchyOptimizer mNativeViewHierarchyOptimizer;
    private LayoutUpdateListener mLayoutUpdateListener;
    private int mBatchId;

    public UIImplementation(ReactApplicationContext reactContext, List<ViewManager> viewManagerList, EventDispatcher eventDispatcher) {
        mReactContext = reactContext;
        mViewManagers = new ViewManagerRegistry(viewManagerList);
        mEventDispatcher = eventDispatcher;
        mOperationsQueue = new UIViewOperationQueue(reactContext, new NativeViewHierarchyManager(mViewManagers), 0);
        mNativeViewHierarchyOptimizer = new NativeViewHierarchyOptimizer(mOperationsQueue, mShadowNodeRegistry);
    }

    public UIViewOperationQueue getUIViewOperationQueue() {
        return mOperationsQueue;
    }

    public UIViewOperationQueue getOperationsQueue() {
        return mOperationsQueue;
    }

    public ShadowNodeRegistry getShadowNodeRegistry() {
        return mShadowNodeRegistry;
    }

    public NativeViewHierarchyOptimizer getNativeViewHierarchyOptimizer() {
        return mNativeViewHierarchyOptimizer;
    }

    public ReactShadowNode resolveShadowNode(int reactTag) {
        return mShadowNodeRegistry.getNode(reactTag);
    }

    public ViewManager resolveViewManager(String className) {
        return mViewManagers.getViewManagerIfExists(className);
    }

    public void setLayoutUpdateListener(LayoutUpdateListener listener) {
        mLayoutUpdateListener = listener;
    }

    public void removeLayoutUpdateListener() {
        mLayoutUpdateListener = null;
    }

    public <T extends View> void registerRootView(T rootView, int tag, ThemedReactContext context) {
        ReactShadowNodeImpl rootNode = new ReactShadowNodeImpl();
        rootNode.setReactTag(tag);
        rootNode.setRootTag(tag);
        rootNode.setThemedContext(context);
        rootNode.setViewClassName("Root");
        mShadowNodeRegistry.addRootNode(rootNode);
        mOperationsQueue.addRootView(tag, rootView);
    }

    public void removeRootView(int rootViewTag) {
        mShadowNodeRegistry.removeRootNode(rootViewTag);
        mOperationsQueue.enqueueRemoveRootView(rootViewTag);
    }

    public void updateRootView(int tag, int widthMeasureSpec, int heightMeasureSpec) {
        ReactShadowNode node = mShadowNodeRegistry.getNode(tag);
        if (node != null) {
            node.setMeasureSpecs(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void updateNodeSize(int nodeViewTag, int newWidth, int newHeight) {
        ReactShadowNode node = mShadowNodeRegistry.getNode(nodeViewTag);
        if (node != null) {
            node.setStyleWidth(newWidth);
            node.setStyleHeight(newHeight);
            // React Native then dispatches view updates at once when its operation queue is empty;
            // this stub only marks the node dirty for the next batch.
            node.dirty();
        }
    }

    @SuppressWarnings("unchecked")
    public void createView(int tag, String className, int rootViewTag, ReadableMap props) {
        ViewManager viewManager = mViewManagers.get(className);
        ReactShadowNode node = viewManager.createShadowNodeInstance(mReactContext);
        ReactShadowNode root = mShadowNodeRegistry.getNode(rootViewTag);
        node.setReactTag(tag);
        node.setViewClassName(className);
        node.setRootTag(rootViewTag);
        // React Native asserts that the root node exists; here an unknown root tag leaves the node
        // without a themed context.
        if (root != null) {
            node.setThemedContext(root.getThemedContext());
        }
        mShadowNodeRegistry.addNode(node);
        ReactStylesDiffMap styles = props == null ? null : new ReactStylesDiffMap(props);
        if (styles != null) {
            node.updateProperties(styles);
        }
        mNativeViewHierarchyOptimizer.handleCreateView(node, node.getThemedContext(), styles);
    }

    public void updateView(int tag, String className, ReadableMap props) {
        ReactShadowNode node = mShadowNodeRegistry.getNode(tag);
        if (node == null) {
            throw new IllegalViewOperationException("Trying to update non-existent view with tag " + tag);
        }
        if (props != null) {
            ReactStylesDiffMap styles = new ReactStylesDiffMap(props);
            node.updateProperties(styles);
            mNativeViewHierarchyOptimizer.handleUpdateView(node, className, styles);
        }
    }

    public void updateExtraData(int tag, Object extraData) {
        mOperationsQueue.enqueueUpdateExtraData(tag, extraData);
    }

    @SuppressWarnings("unchecked")
    public void setChildren(int viewTag, ReadableArray childrenTags) {
        ReactShadowNode parent = mShadowNodeRegistry.getNode(viewTag);
        for (int i = 0; i < childrenTags.size(); i++) {
            // React Native rejects an unknown child tag with an IllegalViewOperationException;
            // this stub passes null to addChildAt.
            parent.addChildAt(mShadowNodeRegistry.getNode(childrenTags.getInt(i)), i);
        }
        mNativeViewHierarchyOptimizer.handleSetChildren(parent, childrenTags);
    }

    public void dispatchViewManagerCommand(int reactTag, int commandId, ReadableArray commandArgs) {
        mOperationsQueue.enqueueDispatchCommand(reactTag, commandId, commandArgs);
    }

    public void dispatchViewManagerCommand(int reactTag, String commandId, ReadableArray commandArgs) {
        mOperationsQueue.enqueueDispatchCommand(reactTag, commandId, commandArgs);
    }

    public void addUIBlock(UIBlock block) {
        mOperationsQueue.enqueueUIBlock(block);
    }

    public void prependUIBlock(UIBlock block) {
        mOperationsQueue.prependUIBlock(block);
    }

    public void dispatchViewUpdates(int batchId) {
        for (int i = 0; i < mShadowNodeRegistry.getRootNodeCount(); i++) {
            ReactShadowNode root = mShadowNodeRegistry.getNode(mShadowNodeRegistry.getRootTag(i));
            root.calculateLayout();
            applyUpdates(root, 0, 0);
            if (mLayoutUpdateListener != null) {
                mOperationsQueue.enqueueLayoutUpdateFinished(root, mLayoutUpdateListener);
            }
        }
        mNativeViewHierarchyOptimizer.onBatchComplete();
        mOperationsQueue.dispatchViewUpdates(batchId, 0, 0);
    }

    private void applyUpdates(ReactShadowNode node, float absoluteX, float absoluteY) {
        if (!node.hasUpdates()) {
            return;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            applyUpdates(node.getChildAt(i), absoluteX + node.getLayoutX(), absoluteY + node.getLayoutY());
        }
        // Unlike React Native, root nodes also get dispatchUpdates here, and no onLayout event is
        // sent when a frame changes.
        node.dispatchUpdates(absoluteX, absoluteY, mOperationsQueue, mNativeViewHierarchyOptimizer);
        node.markUpdateSeen();
    }

    /**
     * Empty here; React Native resumes and pauses the operation queue's frame callback in these
     * two hooks.
     */
    public void onHostResume() {
    }

    public void onHostPause() {
    }

    public void onCatalystInstanceDestroyed() {
    }

    int nextBatchId() {
        return mBatchId++;
    }
}
