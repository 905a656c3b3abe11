/* Stand-in for the new-architecture React Native fork (not served): the pull-to-refresh layout of RefreshControl. */
package com.facebook.newarch.react.views.swiperefresh;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.newarch.react.bridge.ReactContext;

public class ReactSwipeRefreshLayout extends SwipeRefreshLayout {
    public ReactSwipeRefreshLayout(ReactContext reactContext) {
        super(reactContext);
    }
}
