/*
 * Stand-in for the new-architecture React Native fork's vertical scroll view (not served): an
 * Android ScrollView that can be locked, keeps the state its shadow node shares, tracks touch and
 * scroll for idle detection, and hands each scroll position to its listener.
 */
package com.facebook.newarch.react.views.scroll;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.Nullable;

import com.facebook.newarch.react.bridge.ReactContext;
import com.facebook.newarch.react.uimanager.StateWrapper;
import com.facebook.newarch.react.views.scroll.custom.ScrollStateTracker;

public class ReactScrollView extends ScrollView {
    protected final ScrollStateTracker scrollStateTracker;
    @Nullable
    private ScrollViewListener mScrollListener;
    @Nullable
    private StateWrapper mStateWrapper;
    private boolean mScrollEnabled = true;

    public ReactScrollView(ReactContext context, @Nullable ScrollViewListener scrollListener) {
        this(context, scrollListener, android.R.attr.scrollViewStyle);
    }

    public ReactScrollView(ReactContext context, @Nullable ScrollViewListener scrollListener, int defStyleAttr) {
        super(context, null, defStyleAttr);
        mScrollListener = scrollListener;
        scrollStateTracker = new ScrollStateTracker(this);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        mScrollEnabled = scrollEnabled;
    }

    public void setStateWrapper(StateWrapper stateWrapper) {
        mStateWrapper = stateWrapper;
    }

    @Nullable
    public StateWrapper getStateWrapper() {
        return mStateWrapper;
    }

    public View getContentView() {
        return getChildAt(0);
    }

    public void release() {
        mScrollListener = null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mScrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mScrollEnabled) {
            return false;
        }
        scrollStateTracker.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        scrollStateTracker.onScrollBegin(t);
        if (mScrollListener != null) {
            mScrollListener.onScroll(this, l, t);
        }
    }
}
