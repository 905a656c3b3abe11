/*
 * A vertical ReactScrollView that holds sticky header and footer items in place while scrolling
 * and dispatches a StickyStateEvent through onStickyStateChanged. setStateWrapper reads the item
 * lists from the customStickyHeaderItems and customStickyFooterItems arrays of the state data. It
 * parses them, calls updateStickyZOrder on the content view and positions the items at the current
 * offset. onScrollChanged repeats the positioning at each new offset, and both paths share
 * stickyStates and stickyPositions. While attached to a window, the view is registered with
 * ScrollFrameListenerRegistry, so each frame dispatched there runs scrollStateTracker's idle
 * check.
 */
package com.facebook.newarch.react.views.scroll.custom;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.facebook.infer.annotation.Nullsafe;
import com.facebook.newarch.react.bridge.ReactContext;
import com.facebook.newarch.react.bridge.ReadableArray;
import com.facebook.newarch.react.uimanager.StateWrapper;
import com.facebook.newarch.react.uimanager.ThemedReactContext;
import com.facebook.newarch.react.uimanager.UIManagerHelper;
import com.facebook.newarch.react.uimanager.events.EventDispatcher;
import com.facebook.newarch.react.views.scroll.ReactScrollView;
import com.facebook.newarch.react.views.scroll.ScrollViewListener;
import com.facebook.newarch.react.views.scroll.sticky.StickyListener;
import com.facebook.newarch.react.views.scroll.sticky.StickyStateEvent;
import com.facebook.newarch.react.views.scroll.sticky.StickyUtils;
import com.meituan.android.mrnx.flog.FLog;

import java.util.ArrayList;
import java.util.HashMap;

@Nullsafe(Nullsafe.Mode.LOCAL)

public final class ReactCustomScrollView extends ReactScrollView implements StickyListener, ScrollFrameListener {
    @Override
    public final void onDraw(Canvas p0) {
        super.onDraw(p0);
    }

    /**
     * These maps are passed to StickyUtils on every header and footer update, so per-item state
     * and positions carry over from one scroll callback to the next.
     */
    private final HashMap stickyStates = new HashMap();
    private final HashMap stickyPositions = new HashMap();
    /**
     * setStateWrapper either replaces this list with a parsed one or clears it in place, and every
     * scroll change reads it.
     */
    private ArrayList stickyHeaderItems = new ArrayList();

    private ArrayList stickyFooterItems = new ArrayList();

    /**
     * Taken from the context's enableSR at construction and passed unchanged to every StickyUtils
     * update.
     */
    private boolean srEnabled = false;

    protected View getTargetView() {
        return getChildAt(0);
    }

    public View getScrollView() {
        return getChildAt(0);
    }

    /**
     * All three accessors return the first child. getRefScrollY therefore reads the offset of that
     * child, not of this view.
     */
    protected View getDragView() {
        return getChildAt(0);
    }

    public final void onStickyStateChanged(int viewId, boolean isSticky) {
        EventDispatcher eventDispatcher = null;

        // A failed dispatcher lookup is only logged and the event is dropped, so the exception
        // does not propagate out of this callback.
        try {
            eventDispatcher = UIManagerHelper.getEventDispatcher((ReactContext) getContext(), viewId);
        } catch (Throwable throwable) {
            FLog.e("ReactCustomScrollView", "onStickyStateChanged get eventDispatcher exception", throwable);
        }
        if (eventDispatcher == null) {
            FLog.e("ReactCustomScrollView", "onStickyStateChanged get eventDispatcher is null");
        } else {
            eventDispatcher.dispatchEvent(new StickyStateEvent(viewId, isSticky));
        }
    }

    public View getView() {
        return this;
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the view from the process-wide registry on detach stops it from being ticked,
        // and from being held, after it leaves the window.
        ScrollFrameListenerRegistry.getInstance().removeListener(this);
    }

    public int getRefScrollY() {
        return getDragView().getScrollY();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        ScrollFrameListenerRegistry.getInstance().addListener(this);
    }

    @Override
    public final void onFrame(long frameTimeNanos) {
        // Each frame gives the tracker a chance to move from state 2 to idle once the offset stops
        // changing.
        scrollStateTracker.checkScrollIdle();
    }

    @Override
    public final boolean isAnimating() {
        // Any state other than 0 counts as busy, whether touching or settling, so the registry's
        // hasActiveAnimation returns true while this view is in either.
        return scrollStateTracker.isActive();
    }

    @Override
    protected final void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // t is the new vertical offset, and both headers and footers are repositioned for it on
        // every scroll change.
        StickyUtils.updateHeaderPositions(stickyHeaderItems, t, this, srEnabled, stickyStates, stickyPositions, this);
        StickyUtils.updateFooterPositions(stickyFooterItems, t, this, srEnabled, stickyStates, stickyPositions, this);
    }

    @Override
    public void setStateWrapper(StateWrapper stateWrapper) {
        super.setStateWrapper(stateWrapper);
        if (stateWrapper != null && stateWrapper.getStateData() != null) {
            ReadableArray customStickyHeaderItems = stateWrapper.getStateData().getArray("customStickyHeaderItems");
            ReadableArray customStickyFooterItems = stateWrapper.getStateData().getArray("customStickyFooterItems");
            // A missing or empty array clears the current list. A non-empty array replaces the
            // list with a freshly parsed one.
            if (customStickyHeaderItems != null && customStickyHeaderItems.size() != 0) {
                // 1 selects header items
                stickyHeaderItems = (ArrayList) StickyUtils.parseItems(customStickyHeaderItems, 1);
            } else {
                stickyHeaderItems.clear();
            }

            if (customStickyFooterItems != null && customStickyFooterItems.size() != 0) {
                // 2 selects footer items
                stickyFooterItems = (ArrayList) StickyUtils.parseItems(customStickyFooterItems, 2);
            } else {
                stickyFooterItems.clear();
            }

            // Z-order is updated only when the content view is a ViewGroup, but positions are
            // recalculated either way.
            if (this.getContentView() instanceof ViewGroup) {
                StickyUtils.updateStickyZOrder(this.stickyHeaderItems, this.stickyFooterItems, (ViewGroup) this.getContentView());
            }
            // Items are positioned at once at the current offset, so a state change takes effect
            // without waiting for the next scroll.
            StickyUtils.updateHeaderPositions(stickyHeaderItems, getScrollY(), this, srEnabled, stickyStates, stickyPositions, this);
            StickyUtils.updateFooterPositions(stickyFooterItems, getScrollY(), this, srEnabled, stickyStates, stickyPositions, this);

        }
    }

    public ReactCustomScrollView(ThemedReactContext context, @Nullable ScrollViewListener scrollListener) {
        super(context, scrollListener, android.R.attr.scrollViewStyle);
        setScrollEnabled(true);
        // Turns off Android's overscroll edge effect for this view.
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        System.out.println("devuser ReactCustomScrollView created");
        this.srEnabled = context.enableSR();
    }
}
