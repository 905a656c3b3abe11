/*
 * Hosts at most one inner scrollable FrameLayout and swaps it for another kind when props require
 * it. The three kinds are a custom scroll view, a vertical ReactScrollView and a
 * ReactHorizontalScrollView. updateLayoutType chooses the kind from the viewType and
 * nestedScrollEnabled props, replaces the child if needed and gives it the container's id. setId
 * keeps that id in step, onLayout stretches the child over the container, and releaseScrollView
 * tears the child down. The listener given at construction is handed to every inner view that gets
 * created.
 */
package com.facebook.newarch.react.views.scroll;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.facebook.newarch.react.bridge.ReactContext;
import com.facebook.newarch.react.uimanager.ReactStylesDiffMap;
import com.facebook.newarch.react.uimanager.ThemedReactContext;
import com.facebook.newarch.react.views.scroll.custom.ReactCustomScrollView;
import com.facebook.newarch.react.views.view.ReactViewGroup;

public final class ScrollViewContainer extends ReactViewGroup {
    @Nullable
    private final ScrollViewListener scrollListener;
    /**
     * Holds the latest id from setId or updateLayoutType. Each newly created inner view receives
     * it, so the inner view carries the container's id.
     */
    private int viewId;
    protected FrameLayout scrollView;

    public final void updateLayoutType(int id, @Nullable ReactStylesDiffMap reactStylesDiffMap) {
        // An id of -1 means no new id. The stored id is kept and reused for any replacement view.
        if (id != -1) {
            this.viewId = id;
        }
        FrameLayout newScrollView = null;
        String viewType;
        boolean hasViewType;
        boolean nestedScrollEnabled;
        if (reactStylesDiffMap != null) {
            if (reactStylesDiffMap.hasKey("viewType")) {
                viewType = reactStylesDiffMap.getString("viewType");
                hasViewType = true;
            } else {
                viewType = null;
                hasViewType = false;
            }
            nestedScrollEnabled = reactStylesDiffMap.hasKey("nestedScrollEnabled")
                    ? reactStylesDiffMap.getBoolean("nestedScrollEnabled", false)
                    : false;
        } else {
            viewType = null;
            nestedScrollEnabled = false;
            hasViewType = false;
        }
        boolean isCustom = "custom".equals(viewType);
        // The custom kind is dropped only when the context is a ReactContext that disallows custom
        // lists. With any other context type, the custom choice stands.
        if (getContext() instanceof ReactContext && !((ReactContext) getContext()).enableCustomList()) {
            isCustom = false;
        }
        // Custom counts as vertical. Otherwise vertical follows nestedScrollEnabled. On first
        // creation, nestedScrollEnabled true with no viewType gives a ReactScrollView, while
        // neither prop gives a horizontal view.
        boolean isVertical = isCustom || nestedScrollEnabled;
        FrameLayout current = this.scrollView;
        if (current == null) {
            if (isCustom) {
                newScrollView = new ReactCustomScrollView((ThemedReactContext) getContext(), this.scrollListener);
            } else if (isVertical) {
                newScrollView = new ReactScrollView((ThemedReactContext) getContext(), this.scrollListener);
            } else {
                newScrollView = new ReactHorizontalScrollView((ThemedReactContext) getContext(), this.scrollListener);
            }
        } else if (isCustom) {
            if (!(current instanceof ReactCustomScrollView)) {
                newScrollView = new ReactCustomScrollView((ThemedReactContext) getContext(), this.scrollListener);
            }
        } else if (isVertical) {
            // ReactCustomScrollView extends ReactScrollView. The second test is what lets a custom
            // view be replaced by a plain vertical one.
            if (!(current instanceof ReactScrollView) || current instanceof ReactCustomScrollView) {
                newScrollView = new ReactScrollView((ReactContext) getContext(), this.scrollListener);
            }
        } else if (hasViewType && !(current instanceof ReactHorizontalScrollView)) {
            newScrollView = new ReactHorizontalScrollView((ReactContext) getContext(), this.scrollListener);
        }
        if (newScrollView != null) {
            // The old child is removed before the new one is added, so the container never has two
            // inner views.
            if (this.scrollView != null) {
                removeView(this.scrollView);
            }
            this.scrollView = newScrollView;
            newScrollView.setId(this.viewId);
            // -1 is MATCH_PARENT for both width and height.
            addView(this.scrollView, new ViewGroup.LayoutParams(-1, -1));
        }
    }

    public final void releaseScrollView() {
        // A custom view is also a ReactScrollView, so the second branch releases it too.
        if (this.scrollView instanceof ReactHorizontalScrollView) {
            ((ReactHorizontalScrollView) this.scrollView).release();
        } else if (this.scrollView instanceof ReactScrollView) {
            ((ReactScrollView) this.scrollView).release();
        }
        if (this.scrollView != null) {
            removeView(this.scrollView);
        }
        this.scrollView = null;
    }

    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (this.scrollView != null) {
            // The child is measured and laid out by hand with exact specs so it matches the
            // container. For example, bounds 0,0,1080,1920 give a 1080 by 1920 child at the
            // origin.
            this.scrollView.measure(View.MeasureSpec.makeMeasureSpec(r - l, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(b - t, View.MeasureSpec.EXACTLY));
            this.scrollView.layout(0, 0, r - l, b - t);
        }
    }

    @Override
    public void setId(int viewId) {
        // The id is stored even when there is no child yet, so the next view created in
        // updateLayoutType picks it up.
        this.viewId = viewId;
        if (this.scrollView != null) {
            this.scrollView.setId(viewId);
        }
    }

    public View getScrollView() {
        return this.scrollView;
    }

    public ScrollViewContainer(ThemedReactContext context, @Nullable ScrollViewListener scrollViewListener) {
        super(context);
        this.scrollListener = scrollViewListener;
    }
}
