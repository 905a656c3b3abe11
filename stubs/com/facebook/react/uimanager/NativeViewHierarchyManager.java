/*
 * Stand-in for React Native (not served): the real views of an instance, by tag. It creates views through their
 * managers, applies props, lays them out at the positions given and manages children. No Yoga layout runs.
 */
package com.facebook.react.uimanager;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableArray;

public class NativeViewHierarchyManager {
    private final SparseArray<View> mTagsToViews = new SparseArray<>();
    private final SparseArray<ViewManager> mTagsToViewManagers = new SparseArray<>();
    private final ViewManagerRegistry mViewManagers;

    public NativeViewHierarchyManager(ViewManagerRegistry viewManagers) {
        mViewManagers = viewManagers;
    }

    public synchronized View resolveView(int tag) {
        View view = mTagsToViews.get(tag);
        if (view == null) {
            throw new IllegalViewOperationException("Trying to resolve view with tag " + tag + " which doesn't exist");
        }
        return view;
    }

    public synchronized ViewManager resolveViewManager(int tag) {
        ViewManager viewManager = mTagsToViewManagers.get(tag);
        if (viewManager == null) {
            throw new IllegalViewOperationException("ViewManager for tag " + tag + " could not be found.\n");
        }
        return viewManager;
    }

    /**
     * Unlike React Native, this registers no root view manager for the tag, so resolveViewManager,
     * manageChildren and setChildren throw for a root.
     */
    public synchronized void addRootView(int tag, View view) {
        mTagsToViews.put(tag, view);
        view.setId(tag);
    }

    /**
     * This only unmaps the root, whereas React Native drops it through dropView, so here its
     * descendants keep their entries.
     */
    public synchronized void removeRootView(int rootViewTag) {
        mTagsToViews.remove(rootViewTag);
    }

    @SuppressWarnings("unchecked")
    public synchronized void createView(ThemedReactContext themedContext, int tag, String className, ReactStylesDiffMap initialProps) {
        ViewManager viewManager = mViewManagers.get(className);
        View view = viewManager.createView(themedContext, initialProps);
        view.setId(tag);
        mTagsToViews.put(tag, view);
        mTagsToViewManagers.put(tag, viewManager);
    }

    @SuppressWarnings("unchecked")
    public synchronized void updateProperties(int tag, ReactStylesDiffMap props) {
        resolveViewManager(tag).updateProperties(resolveView(tag), props);
    }

    @SuppressWarnings("unchecked")
    public synchronized void updateViewExtraData(int tag, Object extraData) {
        resolveViewManager(tag).updateExtraData(resolveView(tag), extraData);
    }

    /**
     * parentTag is ignored and the view is always laid out, whereas React Native skips this when
     * the parent's manager lays out its own children.
     */
    public synchronized void updateLayout(int parentTag, int tag, int x, int y, int width, int height) {
        View view = resolveView(tag);
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(x, y, x + width, y + height);
    }

    @SuppressWarnings("unchecked")
    public synchronized void manageChildren(int tag, int[] indicesToRemove, ViewAtIndex[] viewsToAdd, int[] tagsToDelete) {
        ViewGroup parent = (ViewGroup) resolveView(tag);
        ViewGroupManager manager = (ViewGroupManager) resolveViewManager(tag);
        // React Native checks that these indices are in range and strictly ascending and throws
        // when they are not; this stub makes no such checks.
        if (indicesToRemove != null) {
            for (int i = indicesToRemove.length - 1; i >= 0; i--) {
                manager.removeViewAt(parent, indicesToRemove[i]);
            }
        }
        if (viewsToAdd != null) {
            for (ViewAtIndex viewAtIndex : viewsToAdd) {
                manager.addView(parent, resolveView(viewAtIndex.mTag), viewAtIndex.mIndex);
            }
        }
        if (tagsToDelete != null) {
            for (int deleted : tagsToDelete) {
                View view = mTagsToViews.get(deleted);
                if (view != null) {
                    dropView(view);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized void setChildren(int tag, ReadableArray childrenTags) {
        ViewGroup parent = (ViewGroup) resolveView(tag);
        ViewGroupManager manager = (ViewGroupManager) resolveViewManager(tag);
        for (int i = 0; i < childrenTags.size(); i++) {
            manager.addView(parent, resolveView(childrenTags.getInt(i)), i);
        }
    }

    @SuppressWarnings("unchecked")
    protected synchronized void dropView(View view) {
        int tag = view.getId();
        ViewManager manager = mTagsToViewManagers.get(tag);
        if (manager != null) {
            manager.onDropViewInstance(view);
        }
        if (view instanceof ViewGroup && manager instanceof ViewGroupManager) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (mTagsToViews.get(child.getId()) != null) {
                    dropView(child);
                }
            }
            ((ViewGroupManager) manager).removeAllViews(group);
        }
        mTagsToViews.remove(tag);
        mTagsToViewManagers.remove(tag);
    }

    @SuppressWarnings("unchecked")
    public synchronized void dispatchCommand(int reactTag, int commandId, ReadableArray args) {
        resolveViewManager(reactTag).receiveCommand(resolveView(reactTag), commandId, args);
    }

    @SuppressWarnings("unchecked")
    public synchronized void dispatchCommand(int reactTag, String commandId, ReadableArray args) {
        resolveViewManager(reactTag).receiveCommand(resolveView(reactTag), commandId, args);
    }

    /**
     * This gives the screen location, whereas React Native gives the position relative to the root
     * view.
     */
    public synchronized void measure(int tag, int[] outputBuffer) {
        View view = resolveView(tag);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        outputBuffer[0] = location[0];
        outputBuffer[1] = location[1];
        outputBuffer[2] = view.getWidth();
        outputBuffer[3] = view.getHeight();
    }

    /**
     * React Native instead takes the screen location minus the visible window frame.
     */
    public synchronized void measureInWindow(int tag, int[] outputBuffer) {
        View view = resolveView(tag);
        int[] location = new int[2];
        view.getLocationInWindow(location);
        outputBuffer[0] = location[0];
        outputBuffer[1] = location[1];
        outputBuffer[2] = view.getWidth();
        outputBuffer[3] = view.getHeight();
    }

    void measure(int tag, Callback callback, boolean inWindow) {
        int[] buffer = new int[4];
        try {
            if (inWindow) {
                measureInWindow(tag, buffer);
            } else {
                measure(tag, buffer);
            }
        } catch (IllegalViewOperationException e) {
            return;
        }
        callback.invoke(0, 0, PixelUtil.toDIPFromPixel(buffer[2]), PixelUtil.toDIPFromPixel(buffer[3]),
                PixelUtil.toDIPFromPixel(buffer[0]), PixelUtil.toDIPFromPixel(buffer[1]));
    }
}
