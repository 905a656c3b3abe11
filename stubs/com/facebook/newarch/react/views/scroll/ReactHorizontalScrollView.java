/* Stand-in for the new-architecture React Native fork's horizontal scroll view (not served): an Android HorizontalScrollView that hands each scroll position to its listener. */
package com.facebook.newarch.react.views.scroll;

import android.widget.HorizontalScrollView;

import androidx.annotation.Nullable;

import com.facebook.newarch.react.bridge.ReactContext;

public class ReactHorizontalScrollView extends HorizontalScrollView {
    @Nullable
    private ScrollViewListener mScrollListener;

    public ReactHorizontalScrollView(ReactContext context, @Nullable ScrollViewListener scrollListener) {
        super(context);
        mScrollListener = scrollListener;
    }

    public void release() {
        mScrollListener = null;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollListener != null) {
            mScrollListener.onScroll(this, l, t);
        }
    }
}
