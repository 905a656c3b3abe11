/* Stand-in for React Native (not served): the queue of view operations, run on the UI thread when a batch is dispatched. */
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.uimanager.debug.NotThreadSafeViewHierarchyUpdateDebugListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UIViewOperationQueue {
    /** One operation on the native views. */
    public interface UIOperation {
        void execute();
    }

    private final NativeViewHierarchyManager mNativeViewHierarchyManager;
    private final ReactApplicationContext mReactApplicationContext;
    private final Object mLock = new Object();
    private List<UIOperation> mOperations = new ArrayList<>();
    private NotThreadSafeViewHierarchyUpdateDebugListener mViewHierarchyUpdateDebugListener;

    public UIViewOperationQueue(ReactApplicationContext reactContext, NativeViewHierarchyManager nativeViewHierarchyManager,
            int minTimeLeftInFrameForNonBatchedOperationMs) {
        mReactApplicationContext = reactContext;
        mNativeViewHierarchyManager = nativeViewHierarchyManager;
    }

    public NativeViewHierarchyManager getNativeViewHierarchyManager() {
        return mNativeViewHierarchyManager;
    }

    public void setViewHierarchyUpdateDebugListener(NotThreadSafeViewHierarchyUpdateDebugListener listener) {
        mViewHierarchyUpdateDebugListener = listener;
    }

    /**
     * Empty here; React Native flags the next batch for profiling, and
     * getProfiledBatchPerfCounters then returns its timings, while this stub always returns an
     * empty map.
     */
    public void profileNextBatch() {
    }

    public Map<String, Long> getProfiledBatchPerfCounters() {
        return new HashMap<>();
    }

    public boolean isEmpty() {
        synchronized (mLock) {
            return mOperations.isEmpty();
        }
    }

    public void addRootView(final int tag, final View rootView) {
        mNativeViewHierarchyManager.addRootView(tag, rootView);
    }

    protected void enqueueUIOperation(UIOperation operation) {
        synchronized (mLock) {
            mOperations.add(operation);
        }
    }

    public void enqueueRemoveRootView(int rootViewTag) {
        enqueueUIOperation(() -> mNativeViewHierarchyManager.removeRootView(rootViewTag));
    }

    /**
     * This and the other enqueue methods with empty bodies drop the call; React Native queues an
     * operation for each.
     */
    public void enqueueSetJSResponder(int tag, int initialTag, boolean blockNativeResponder) {
    }

    public void enqueueClearJSResponder() {
    }

    public void enqueueDispatchCommand(int reactTag, int commandId, ReadableArray commandArgs) {
        enqueueUIOperation(() -> mNativeViewHierarchyManager.dispatchCommand(reactTag, commandId, commandArgs));
    }

    public void enqueueDispatchCommand(int reactTag, String commandId, ReadableArray commandArgs) {
        enqueueUIOperation(() -> mNativeViewHierarchyManager.dispatchCommand(reactTag, commandId, commandArgs));
    }

    public void enqueueUpdateExtraData(int reactTag, Object extraData) {
        enqueueUIOperation(() -> mNativeViewHierarchyManager.updateViewExtraData(reactTag, extraData));
    }

    public void enqueueShowPopupMenu(int reactTag, ReadableArray items, Callback error, Callback success) {
    }

    public void enqueueDismissPopupMenu() {
    }

    public void enqueueCreateView(ThemedReactContext themedContext, int viewReactTag, String viewClassName,
            ReactStylesDiffMap initialProps) {
        // React Native queues view creation on a separate non-batched list that can run ahead of
        // the batch; here it joins the batch list in call order.
        enqueueUIOperation(() -> mNativeViewHierarchyManager.createView(themedContext, viewReactTag, viewClassName, initialProps));
    }

    public void enqueueUpdateInstanceHandle(int reactTag, long instanceHandle) {
    }

    public void enqueueUpdateProperties(int reactTag, String className, ReactStylesDiffMap props) {
        enqueueUIOperation(() -> mNativeViewHierarchyManager.updateProperties(reactTag, props));
    }

    public void enqueueOnLayoutEvent(int tag, int screenX, int screenY, int screenWidth, int screenHeight) {
    }

    public void enqueueUpdateLayout(int parentTag, int reactTag, int x, int y, int width, int height, int displayType) {
        enqueueUIOperation(() -> mNativeViewHierarchyManager.updateLayout(parentTag, reactTag, x, y, width, height));
    }

    public void enqueueManageChildren(int reactTag, int[] indicesToRemove, ViewAtIndex[] viewsToAdd, int[] tagsToDelete) {
        enqueueUIOperation(() -> mNativeViewHierarchyManager.manageChildren(reactTag, indicesToRemove, viewsToAdd, tagsToDelete));
    }

    public void enqueueSetChildren(int reactTag, ReadableArray childrenTags) {
        enqueueUIOperation(() -> mNativeViewHierarchyManager.setChildren(reactTag, childrenTags));
    }

    public void enqueueSetLayoutAnimationEnabled(boolean enabled) {
    }

    public void enqueueConfigureLayoutAnimation(ReadableMap config, Callback onAnimationComplete) {
    }

    public void enqueueMeasure(int reactTag, Callback callback) {
        enqueueUIOperation(() -> mNativeViewHierarchyManager.measure(reactTag, callback, false));
    }

    public void enqueueMeasureInWindow(int reactTag, Callback callback) {
        enqueueUIOperation(() -> mNativeViewHierarchyManager.measure(reactTag, callback, true));
    }

    public void enqueueFindTargetForTouch(int reactTag, float targetX, float targetY, Callback callback) {
    }

    public void enqueueSendAccessibilityEvent(int tag, int eventType) {
        enqueueUIOperation(() -> mNativeViewHierarchyManager.resolveView(tag).sendAccessibilityEvent(eventType));
    }

    public void enqueueLayoutUpdateFinished(ReactShadowNode node, UIImplementation.LayoutUpdateListener listener) {
        enqueueUIOperation(() -> listener.onLayoutUpdated(node));
    }

    public void enqueueUIBlock(UIBlock block) {
        enqueueUIOperation(() -> block.execute(mNativeViewHierarchyManager));
    }

    public void prependUIBlock(UIBlock block) {
        synchronized (mLock) {
            mOperations.add(0, () -> block.execute(mNativeViewHierarchyManager));
        }
    }

    public void dispatchViewUpdates(int batchId, long commitStartTime, long layoutTime) {
        final List<UIOperation> batch;
        synchronized (mLock) {
            batch = mOperations;
            mOperations = new ArrayList<>();
        }
        if (mViewHierarchyUpdateDebugListener != null) {
            mViewHierarchyUpdateDebugListener.onViewHierarchyUpdateEnqueued();
        }
        UiThreadUtil.runOnUiThread(() -> {
            for (UIOperation op : batch) {
                op.execute();
            }
            if (mViewHierarchyUpdateDebugListener != null) {
                mViewHierarchyUpdateDebugListener.onViewHierarchyUpdateFinished();
            }
        });
    }
}
