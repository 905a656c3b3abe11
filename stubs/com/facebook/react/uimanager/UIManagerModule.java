/* Stand-in for React Native (not served): the native module JS drives views through; native callers use its event dispatcher and view lookup. */
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.debug.NotThreadSafeViewHierarchyUpdateDebugListener;
import com.facebook.react.uimanager.events.EventDispatcher;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class UIManagerModule extends ReactContextBaseJavaModule {
    public static final String NAME = "UIManager";
    private static final AtomicInteger sNextRootViewTag = new AtomicInteger(1);

    /** Resolves a view manager by name, for lazily made managers. */
    public interface ViewManagerResolver {
        ViewManager getViewManager(String viewManagerName);

        List<String> getViewManagerNames();
    }

    private final EventDispatcher mEventDispatcher;
    private final UIImplementation mUIImplementation;
    private int mBatchId;

    public UIManagerModule(ReactApplicationContext reactContext, List<ViewManager> viewManagersList, int minTimeLeftInFrameForNonBatchedOperationMs) {
        super(reactContext);
        DisplayMetricsHolder.initDisplayMetricsIfNotInitialized(reactContext);
        mEventDispatcher = new EventDispatcher(reactContext);
        // The minTimeLeftInFrameForNonBatchedOperationMs argument is ignored here; React Native
        // hands it down to its operation queue.
        mUIImplementation = new UIImplementation(reactContext, viewManagersList, mEventDispatcher);
    }

    @Override
    public String getName() {
        return NAME;
    }

    public UIImplementation getUIImplementation() {
        return mUIImplementation;
    }

    public EventDispatcher getEventDispatcher() {
        return mEventDispatcher;
    }

    public <T extends View> int addRootView(T rootView) {
        int tag = sNextRootViewTag.getAndAdd(10);
        ThemedReactContext themedContext = new ThemedReactContext(getReactApplicationContext(), rootView.getContext());
        if (rootView instanceof ReactRoot) {
            themedContext.setReactRoot((ReactRoot) rootView);
        }
        mUIImplementation.registerRootView(rootView, tag, themedContext);
        return tag;
    }

    @ReactMethod
    public void removeRootView(int rootViewTag) {
        mUIImplementation.removeRootView(rootViewTag);
    }

    public void updateNodeSize(int nodeViewTag, int newWidth, int newHeight) {
        // React Native asserts the native modules thread here; this stub does not.
        mUIImplementation.updateNodeSize(nodeViewTag, newWidth, newHeight);
    }

    @ReactMethod
    public void createView(int tag, String className, int rootViewTag, ReadableMap props) {
        mUIImplementation.createView(tag, className, rootViewTag, props);
    }

    @ReactMethod
    public void updateView(int tag, String className, ReadableMap props) {
        mUIImplementation.updateView(tag, className, props);
    }

    @ReactMethod
    public void setChildren(int viewTag, ReadableArray childrenTags) {
        mUIImplementation.setChildren(viewTag, childrenTags);
    }

    public void dispatchCommand(int reactTag, int commandId, ReadableArray commandArgs) {
        mUIImplementation.dispatchViewManagerCommand(reactTag, commandId, commandArgs);
    }

    public void addUIBlock(UIBlock block) {
        mUIImplementation.addUIBlock(block);
    }

    public void prependUIBlock(UIBlock block) {
        mUIImplementation.prependUIBlock(block);
    }

    public View resolveView(int tag) {
        // React Native asserts the UI thread first; this stub resolves the view on any thread.
        return mUIImplementation.getUIViewOperationQueue().getNativeViewHierarchyManager().resolveView(tag);
    }

    public void onBatchComplete() {
        mUIImplementation.dispatchViewUpdates(mBatchId++);
    }

    public void setViewHierarchyUpdateDebugListener(NotThreadSafeViewHierarchyUpdateDebugListener listener) {
        mUIImplementation.getUIViewOperationQueue().setViewHierarchyUpdateDebugListener(listener);
    }
}
