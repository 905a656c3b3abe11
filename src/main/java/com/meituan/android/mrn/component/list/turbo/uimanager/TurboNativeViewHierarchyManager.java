package com.meituan.android.mrn.component.list.turbo.uimanager;

import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ViewAtIndex;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.ViewManager;

/**
 * Applies a turbo list's view operations at once, on the views TurboUIImplementation made and keeps
 * by tag (the list builds its item trees on the UI thread, not through the UI operation queue).
 */
public class TurboNativeViewHierarchyManager {

    private final TurboUIImplementation mUIImplementation;

    public TurboNativeViewHierarchyManager(TurboUIImplementation uiImplementation) {
        mUIImplementation = uiImplementation;
    }

    @SuppressWarnings("unchecked")
    public void updateProperties(int tag, ReactStylesDiffMap props) {
        ViewManager viewManager = mUIImplementation.resolveViewManager(tag);
        View view = mUIImplementation.resolveView(tag);
        if (viewManager != null && view != null) {
            viewManager.updateProperties(view, props);
        }
    }

    public void updateLayout(int tag, int x, int y, int width, int height) {
        View view = mUIImplementation.resolveView(tag);
        if (view == null) {
            return;
        }
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(x, y, x + width, y + height);
    }

    /** Removes the children at the indices (highest first), then adds the views in index order. */
    @SuppressWarnings("unchecked")
    public void manageChildren(int tag, int[] indicesToRemove, ViewAtIndex[] viewsToAdd) {
        ViewGroup parent = (ViewGroup) mUIImplementation.resolveView(tag);
        ViewGroupManager manager = (ViewGroupManager) mUIImplementation.resolveViewManager(tag);
        if (indicesToRemove != null) {
            for (int i = indicesToRemove.length - 1; i >= 0; i--) {
                manager.removeViewAt(parent, indicesToRemove[i]);
            }
        }
        if (viewsToAdd != null) {
            for (ViewAtIndex viewAtIndex : viewsToAdd) {
                manager.addView(parent, mUIImplementation.resolveView(viewAtIndex.mTag), viewAtIndex.mIndex);
            }
        }
    }

    /** Takes the view of the tag out of its parent view; a deleted one is also dropped from the maps. */
    @SuppressWarnings("unchecked")
    public void removeView(int tag, boolean delete) {
        View view = mUIImplementation.resolveView(tag);
        if (view != null && view.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view.getParent();
            ViewManager parentManager = mUIImplementation.resolveViewManager(parent.getId());
            if (parentManager instanceof ViewGroupManager) {
                ((ViewGroupManager) parentManager).removeViewAt(parent, parent.indexOfChild(view));
            } else {
                parent.removeView(view);
            }
        }
        if (delete) {
            ViewManager viewManager = mUIImplementation.resolveViewManager(tag);
            if (viewManager != null && view != null) {
                viewManager.onDropViewInstance(view);
            }
            mUIImplementation.removeViewWithTag(tag);
            mUIImplementation.removeViewManagerWithTag(tag);
        }
    }
}
