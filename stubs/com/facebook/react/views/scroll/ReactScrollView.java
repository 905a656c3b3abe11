/* Stand-in for React Native (not served): the vertical scroll view of RN's <ScrollView>. */
package com.facebook.react.views.scroll;

import android.content.Context;
import android.widget.ScrollView;

public class ReactScrollView extends ScrollView {
    private boolean mScrollEnabled = true;

    public ReactScrollView(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        mScrollEnabled = scrollEnabled;
    }

    public boolean getScrollEnabled() {
        return mScrollEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(android.view.MotionEvent ev) {
        // Unlike React Native, this sends no begin-drag event and reports no native gesture to the
        // root view.
        return mScrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(android.view.MotionEvent ev) {
        return mScrollEnabled && super.onTouchEvent(ev);
    }
}
