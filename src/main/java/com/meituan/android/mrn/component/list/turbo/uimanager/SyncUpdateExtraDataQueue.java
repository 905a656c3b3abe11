/*
 * Replaces React Native's UI operation queue so that updates raised by a cell's method call take
 * effect at once instead of waiting for a batch. Any operation given to enqueueUIOperation runs
 * immediately on the calling thread. Extra-data updates are applied directly to the view that the
 * Turbo UI implementation resolves for the tag. The super constructor gets null collaborators, and
 * every other queue method throws UnsupportedOperationException, so only these two paths can be
 * used.
 */
package com.meituan.android.mrn.component.list.turbo.uimanager;

import android.view.View;

import androidx.annotation.Nullable;

import com.facebook.common.logging.FLog;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.NativeViewHierarchyManager;
import com.facebook.react.uimanager.ReactShadowNode;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIBlock;
import com.facebook.react.uimanager.UIImplementation;
import com.facebook.react.uimanager.UIViewOperationQueue;
import com.facebook.react.uimanager.ViewAtIndex;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.debug.NotThreadSafeViewHierarchyUpdateDebugListener;

import java.util.Map;

/**
 * 触发cell的方法调用时，同步触发UI变化
 */
public class SyncUpdateExtraDataQueue extends UIViewOperationQueue {

    /**
     * Resolves react tags to their view managers and views. If it is null, the lookup throws, and
     * the error is logged and swallowed in enqueueUpdateExtraData.
     */
    TurboUIImplementation turboUIImplementation;

    public SyncUpdateExtraDataQueue(TurboUIImplementation impl) {
        super(null, null, 0);
        turboUIImplementation = impl;
    }

    @Override
    protected void enqueueUIOperation(UIOperation operation) {
        // Nothing is stored, so the operation runs with no ordering against other UI work. The
        // caller's own thread is the one that touches the views, and Android views must be touched
        // on the main thread.
        operation.execute();
    }

    @Override
    public void enqueueUpdateExtraData(int reactTag, Object extraData) {
        // If the tag resolves to no manager or no view, the update is skipped. Any error thrown
        // while resolving or applying is logged and swallowed, so the caller never sees it and the
        // view keeps its previous data.
        try {
            ViewManager viewManager = turboUIImplementation.resolveViewManager(reactTag);
            View view = turboUIImplementation.resolveView(reactTag);
            if (viewManager != null && view != null) {
                viewManager.updateExtraData(view, extraData);
            }
        } catch (Throwable throwable) {
           FLog.h("[NativeViewHierarchyManager@updateViewExtraData]", null ,throwable);
        }
    }

    /**
     * This and every override below throw UnsupportedOperationException. A caller that treats this
     * object as a full queue, for example to check emptiness, dispatch batches, or create or lay
     * out views, fails at its first such call.
     */
    @Override
    public boolean isEmpty() {
        throw new UnsupportedOperationException("Stub Method.");
    }

    @Override
    public void prependUIBlock(UIBlock block) {
        throw new UnsupportedOperationException("Stub Method.");
    }

    @Override
    public void dispatchViewUpdates(int batchId, long commitStartTime, long layoutTime) {
        throw new UnsupportedOperationException("Stub Method.");
    }

    @Override
    public void enqueueManageChildren(int tag, @Nullable int[] indicesToRemove, @Nullable ViewAtIndex[] viewsToAdd, @Nullable int[] tagsToDelete) {
        throw new UnsupportedOperationException("Stub Method.");
    }

    @Override
    public void enqueueUpdateProperties(int reactTag, String className, ReactStylesDiffMap props) {
        throw new UnsupportedOperationException("Stub Method.");
    }

    @Override
    public void enqueueCreateView(ThemedReactContext themedContext, int viewReactTag, String viewClassName, @Nullable ReactStylesDiffMap initialProps) {
        throw new UnsupportedOperationException("Stub Method.");
    }

    @Override
    public void enqueueUpdateLayout(int parentTag, int reactTag, int x, int y, int width, int height, int displayType) {
        throw new UnsupportedOperationException("Stub Method.");
    }

    @Override
    public void enqueueSetChildren(int tag, ReadableArray childrenTags) {
        throw new UnsupportedOperationException("Stub Method.");
    }

    @Override
    public void enqueueMeasure(int parentTag, Callback callback) {
        throw new UnsupportedOperationException("Stub Method.");
    }

    @Override
    public void enqueueMeasureInWindow(int parentTag, Callback callback) {
        throw new UnsupportedOperationException("Stub Method.");
    }

    @Override
    public void enqueueUpdateInstanceHandle(int reactTag, long instanceHandle) {
        throw new UnsupportedOperationException("Stub Method.");
    }

    @Override
    public void enqueueDispatchCommand(int reactTag, int commandId, @Nullable ReadableArray commandArgs) {
        throw new UnsupportedOperationException("Stub Method.");
    }

    @Override
    public void enqueueDispatchCommand(int reactTag, String commandId, @Nullable ReadableArray commandArgs) {
        throw new UnsupportedOperationException("Stub Method.");
    }

    @Override
    public void enqueueSendAccessibilityEvent(int tag, int eventType) {
        throw new UnsupportedOperationException("Stub Method.");
    }

    /**
     * This queue offers no hierarchy manager; views are looked up through the Turbo UI
     * implementation instead.
     */
    @Override
    public NativeViewHierarchyManager getNativeViewHierarchyManager() {
        throw new UnsupportedOperationException("Stub Method.");
    }

    @Override
    public void enqueueRemoveRootView(int rootViewTag) {
        throw new UnsupportedOperationException("Stub Method.");
    }

    @Override
    public void enqueueLayoutUpdateFinished(ReactShadowNode node, UIImplementation.LayoutUpdateListener listener) {
        throw new UnsupportedOperationException("Stub Method.");
    }

    /**
     * UI blocks are rejected as well, so the only work that runs is what goes through
     * enqueueUIOperation and enqueueUpdateExtraData.
     */
    @Override
    public void enqueueUIBlock(UIBlock block) {
        throw new UnsupportedOperationException("Stub Method.");
    }

    @Override
    public void profileNextBatch() {
        throw new UnsupportedOperationException("Stub Method.");
    }

    @Override
    public Map<String, Long> getProfiledBatchPerfCounters() {
        throw new UnsupportedOperationException("Stub Method.");
    }

    @Override
    public void setViewHierarchyUpdateDebugListener(@Nullable NotThreadSafeViewHierarchyUpdateDebugListener listener) {
        throw new UnsupportedOperationException("Stub Method.");
    }

    @Override
    public void addRootView(int tag, View rootView) {
        throw new UnsupportedOperationException("Stub Method.");
    }

    @Override
    public void enqueueFindTargetForTouch(int reactTag, float targetX, float targetY, Callback callback) {
        throw new UnsupportedOperationException("Stub Method.");
    }

    @Override
    public void enqueueSetJSResponder(int reactTag, int initialReactTag, boolean blockNativeResponder) {
        throw new UnsupportedOperationException("Stub Method.");
    }

    @Override
    public void enqueueClearJSResponder() {
        throw new UnsupportedOperationException("Stub Method.");
    }

    @Override
    public void enqueueSetLayoutAnimationEnabled(boolean enabled) {
        throw new UnsupportedOperationException("Stub Method.");
    }

    @Override
    public void enqueueConfigureLayoutAnimation(ReadableMap config, Callback onAnimationComplete) {
        throw new UnsupportedOperationException("Stub Method.");
    }

    @Override
    public void enqueueShowPopupMenu(int reactTag, ReadableArray items, Callback error, Callback success) {
        throw new UnsupportedOperationException("Stub Method.");
    }

    @Override
    public void enqueueDismissPopupMenu() {
        throw new UnsupportedOperationException("Stub Method.");
    }

    /**
     * Layout events cannot be sent through this queue either, so layout changes in synchronously
     * updated cells raise no onLayout event here.
     */
    @Override
    public void enqueueOnLayoutEvent(int tag, int layoutX, int layoutY, int layoutWidth, int layoutHeight) {
        throw new UnsupportedOperationException("Stub Method.");
    }
}
