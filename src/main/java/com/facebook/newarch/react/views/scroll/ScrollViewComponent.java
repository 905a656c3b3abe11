/*
 * Presents a ScrollViewContainer as a ContainerUI component. Child adds, child removals and
 * invalidation go to the inner scroll view that the container currently holds, not to the
 * container itself. Each of these calls casts mView to ScrollViewContainer and reaches the inner
 * view through getScrollViewGroup.
 */
package com.facebook.newarch.react.views.scroll;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.newarch.react.bridge.ReactContext;
import com.facebook.newarch.react.fabric.selfrender.ui.ContainerUI;
import com.facebook.newarch.react.uimanager.ThemedReactContext;

public final class ScrollViewComponent extends ContainerUI {

    @Override
    protected final void addView(View view, int index) {
        getScrollViewGroup((ScrollViewContainer) this.mView).addView(view, index);
    }

    /**
     * Returns whatever inner view the container holds at the moment. The container creates that
     * view only in updateLayoutType, so these forwarding calls depend on that method having run
     * first.
     */
    public final ViewGroup getScrollViewGroup(ScrollViewContainer scrollViewContainer) {
        return (ViewGroup) scrollViewContainer.getScrollView();
    }

    @Override
    protected final View createView(Context context) {
        // A null listener is passed here, so every inner scroll view the container later builds
        // gets no ScrollViewListener.
        return new ScrollViewContainer((ThemedReactContext) context, null);
    }

    @Override
    public final void initialize() {
        super.initialize();
    }

    @Override
    public final void invalidate() {
        getScrollViewGroup((ScrollViewContainer) this.mView).invalidate();
    }

    @Override
    public final void removeView(View view) {
        getScrollViewGroup((ScrollViewContainer) this.mView).removeView(view);
    }

    public ScrollViewComponent(ReactContext context, int id, String type) {
        super(context, id, type);
    }
}
